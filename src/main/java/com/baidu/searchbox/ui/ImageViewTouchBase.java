/*
 * Image view for cropping: shows a bitmap fitted into the view (the base matrix) under a zoom
 * (the supplementary matrix), draws the crop HighlightViews over it and lets a finger drag the
 * touched highlight. An image set before the view has a size waits for the first layout.
 */
package com.baidu.searchbox.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Pictures go through two matrices: baseMatrix fits and rotates the bitmap into the view, and
 * suppMatrix adds zoom and panning on top. After every change, getImageViewMatrix combines them
 * and setImageMatrix passes the result to each HighlightView, so crop rectangles stay aligned with
 * the picture. Layout drives the fitting: setImage stores its arguments in onLayoutRunnable until
 * the view has a width, and onLayout runs that pending call and then fits the picture again to the
 * new size. Touch handling picks one highlight on finger down and moves it by the finger's step on
 * each move.
 */
public class ImageViewTouchBase extends ImageView {
    /** The crop rectangles drawn over the image, in the order added. */
    public final ArrayList highlights = new ArrayList();

    final Handler handler = new Handler();

    /**
     * Holds rotation, fit scale and centring for the current view size; it is rebuilt by fitToView
     * on every layout.
     */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    /**
     * Reused buffer returned by getImageViewMatrix, so every caller shares one instance that the
     * next call overwrites.
     */
    private final Matrix displayMatrix = new Matrix();
    private final float[] values = new float[9];
    /**
     * Starts as an empty wrapper rather than null, so onLayout and center can call getBitmap
     * before any image is set.
     */
    private RotatableBitmap bitmapDisplayed = new RotatableBitmap(null);
    /**
     * Holds only the latest image request, so a second setImage before the first layout replaces
     * the first.
     */
    private Runnable onLayoutRunnable;
    private HighlightView motionHighlight;
    private float lastX;
    private float lastY;

    public ImageViewTouchBase(Context context) {
        super(context);
        // MATRIX scale type is what makes ImageView draw through the matrix given to
        // setImageMatrix.
        this.setScaleType(ImageView.ScaleType.MATRIX);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setScaleType(ImageView.ScaleType.MATRIX);
    }

    public void add(HighlightView highlight) {
        // a highlight set up before the image was fitted is drawn through the current matrix
        highlight.matrix.set(this.getImageViewMatrix());
        this.highlights.add(highlight);
        this.invalidate();
    }

    /** Shows the bitmap fitted to the view; resetSupp also drops any zoom. */
    public void setBitmap(Bitmap bitmap, boolean resetSupp) {
        this.setImage(new RotatableBitmap(bitmap), resetSupp);
    }

    void setImage(RotatableBitmap bitmap, boolean resetSupp) {
        // Fitting divides the view size by the bitmap size, so it cannot run before layout gives
        // the view a width.
        if (this.getWidth() <= 0) {
            this.onLayoutRunnable = new DeferredImageRunnable(this, bitmap, resetSupp);
            return;
        }
        if (bitmap.getBitmap() != null) {
            this.fitToView(bitmap);
            super.setImageBitmap(bitmap.getBitmap());
        } else {
            this.baseMatrix.reset();
            super.setImageBitmap(null);
        }
        this.bitmapDisplayed = bitmap;
        // With resetSupp false, the earlier zoom and pan stay in place over the newly fitted
        // picture.
        if (resetSupp) {
            this.suppMatrix.reset();
        }
        this.setImageMatrix(this.getImageViewMatrix());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Runnable pending = this.onLayoutRunnable;
        if (pending != null) {
            // The field is cleared before running because the deferred call re-enters setImage,
            // and the view now has a width.
            this.onLayoutRunnable = null;
            pending.run();
        }
        // Runs on every layout, so a size change refits the picture and the highlights follow
        // through setImageMatrix.
        if (this.bitmapDisplayed.getBitmap() != null) {
            this.fitToView(this.bitmapDisplayed);
            this.setImageMatrix(this.getImageViewMatrix());
        }
    }

    private void fitToView(RotatableBitmap bitmap) {
        float viewWidth = this.getWidth();
        float viewHeight = this.getHeight();
        float width = bitmap.getRotatedWidth();
        float height = bitmap.getRotatedHeight();
        // Scale fits the whole picture and never goes above 3. For a 600x800 view and a 300x200
        // picture, min(2, 4) gives 2.
        float scale = Math.min(Math.min(viewWidth / width, viewHeight / height), 3.0F);
        this.baseMatrix.reset();
        this.baseMatrix.postConcat(bitmap.getRotationMatrix());
        this.baseMatrix.postScale(scale, scale);
        // Centres the scaled picture in the view. In the same example, the 600x400 result gets
        // offset (0, 200).
        this.baseMatrix.postTranslate((viewWidth - width * scale) / 2.0F, (viewHeight - height * scale) / 2.0F);
    }

    private Matrix getImageViewMatrix() {
        this.displayMatrix.set(this.baseMatrix);
        // Supp is applied after base, so zoom and pan act in view pixels on the already fitted
        // picture.
        this.displayMatrix.postConcat(this.suppMatrix);
        return this.displayMatrix;
    }

    /** Keeps every highlight drawn through the matrix the image is drawn with. */
    @Override
    public void setImageMatrix(Matrix matrix) {
        super.setImageMatrix(matrix);
        for (Object highlight : this.highlights) {
            ((HighlightView) highlight).matrix.set(matrix);
        }
    }

    /** The zoom on top of the fitted image; 1 when not zoomed. */
    public float getScale() {
        this.suppMatrix.getValues(this.values);
        // Reads only suppMatrix, so the fit scale is left out, and the result is correct only
        // while supp holds no rotation.
        return this.values[Matrix.MSCALE_X];
    }

    void zoomTo(float scale, float centerX, float centerY) {
        // The scale is applied as a ratio. Going from 2 to 3 posts a factor of 1.5 about the given
        // centre.
        float delta = scale / this.getScale();
        this.suppMatrix.postScale(delta, delta, centerX, centerY);
        this.setImageMatrix(this.getImageViewMatrix());
        this.center(true, true);
    }

    /** Moves the image so that it is centred where it is smaller than the view and leaves no gap where it is larger. */
    public void center(boolean horizontal, boolean vertical) {
        Bitmap bitmap = this.bitmapDisplayed.getBitmap();
        if (bitmap == null) {
            return;
        }
        // Starts from the unrotated bitmap size, because the display matrix already holds the
        // rotation.
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        this.getImageViewMatrix().mapRect(rect);
        float deltaX = 0;
        float deltaY = 0;
        if (vertical) {
            int viewHeight = this.getHeight();
            if (rect.height() < viewHeight) {
                // Centres when the picture is smaller than the view. For a view 800 high and a
                // picture 400 high at top 100, deltaY = 200 - 100 = 100.
                deltaY = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                // Otherwise removes the gap at the top or the bottom, whichever edge has come
                // inside the view.
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = viewHeight - rect.bottom;
            }
        }
        if (horizontal) {
            int viewWidth = this.getWidth();
            if (rect.width() < viewWidth) {
                deltaX = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
        }
        // The correction goes into suppMatrix so it survives refits of baseMatrix.
        this.suppMatrix.postTranslate(deltaX, deltaY);
        this.setImageMatrix(this.getImageViewMatrix());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Highlights are drawn after the image, in the order they were added, so later ones cover
        // earlier ones.
        for (Object highlight : this.highlights) {
            ((HighlightView) highlight).draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.motionHighlight = null;
                // The first added highlight that contains the point wins, even when several
                // overlap.
                for (Object item : this.highlights) {
                    HighlightView highlight = (HighlightView) item;
                    if (highlight.contains(event.getX(), event.getY())) {
                        this.motionHighlight = highlight;
                        this.lastX = event.getX();
                        this.lastY = event.getY();
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.motionHighlight != null) {
                    // Moves by the step since the last event, which is why lastX and lastY are
                    // updated after each move.
                    this.motionHighlight.moveBy(event.getX() - this.lastX, event.getY() - this.lastY);
                    this.lastX = event.getX();
                    this.lastY = event.getY();
                    this.invalidate();
                }
                break;
            default:
                // Up, cancel and any other action end the drag.
                this.motionHighlight = null;
                break;
        }
        // Returning true for every event keeps move events coming after ACTION_DOWN, even when no
        // highlight was hit.
        return true;
    }
}
