/*
 * One crop rectangle over an ImageViewTouchBase: kept in image coordinates inside the image's
 * bounds, drawn through the view's image matrix (outside shaded when focused, as an oval for a
 * circle crop), and moved by drags. getCropRect gives the part of the bitmap to cut out.
 */
package com.baidu.searchbox.ui;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

public class HighlightView {
    final Matrix matrix = new Matrix();
    private final View view;
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private Rect imageRect;
    private RectF cropRect;
    private boolean circle;
    private boolean focused;

    public HighlightView(View view) {
        this.view = view;
        this.outlinePaint.setStyle(Paint.Style.STROKE);
        this.outlinePaint.setStrokeWidth(3.0F);
        this.outlinePaint.setColor(0xFFFF8A00);
        this.shadePaint.setColor(0x88000000);
    }

    /** maintainAspectRatio is kept by moving only: the rectangle never changes its size. */
    public void setup(Matrix matrix, Rect imageRect, RectF cropRect, boolean circle, boolean maintainAspectRatio) {
        this.matrix.set(matrix);
        this.imageRect = new Rect(imageRect);
        this.cropRect = new RectF(cropRect);
        this.circle = circle;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public Rect getCropRect() {
        return new Rect((int) this.cropRect.left, (int) this.cropRect.top, (int) this.cropRect.right,
                (int) this.cropRect.bottom);
    }

    private RectF getDrawRect() {
        RectF rect = new RectF(this.cropRect);
        this.matrix.mapRect(rect);
        return rect;
    }

    boolean contains(float x, float y) {
        return this.getDrawRect().contains(x, y);
    }

    /** Moves by a distance given in view pixels, staying inside the image. */
    void moveBy(float dx, float dy) {
        float scale = this.matrix.mapRadius(1.0F);
        float x = dx / scale;
        float y = dy / scale;
        x = Math.max(this.imageRect.left - this.cropRect.left, Math.min(this.imageRect.right - this.cropRect.right, x));
        y = Math.max(this.imageRect.top - this.cropRect.top, Math.min(this.imageRect.bottom - this.cropRect.bottom, y));
        this.cropRect.offset(x, y);
        this.view.invalidate();
    }

    void draw(Canvas canvas) {
        RectF drawRect = this.getDrawRect();
        Path path = new Path();
        if (this.circle) {
            path.addOval(drawRect, Path.Direction.CW);
        } else {
            path.addRect(drawRect, Path.Direction.CW);
        }
        if (this.focused) {
            canvas.save();
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawPaint(this.shadePaint);
            canvas.restore();
        }
        canvas.drawPath(path, this.outlinePaint);
    }
}
