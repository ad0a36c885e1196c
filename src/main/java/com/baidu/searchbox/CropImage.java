/*
 * Crop screen for a picked image (the intent's data Uri). Extras: aspectX/aspectY fix the crop
 * rectangle's shape, outputX/outputY the saved size, circleCrop "circle" a round crop,
 * noFaceDetection skips looking for faces (else a rectangle is offered per face found), and output
 * is the Uri the JPEG is written to. Save cuts the highlighted part, writes it there and ends with
 * RESULT_OK; Cancel ends with RESULT_CANCELED.
 */
package com.baidu.searchbox;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.searchbox.ui.HighlightView;
import com.baidu.searchbox.ui.ImageViewTouchBase;
import com.baidu.searchbox.util.CursorUtils;
import com.baidu.searchbox_gionee.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The downsampled picture is shown in cropView, then a thread named CropFaceDetect runs
 * CropBitmapWaiter, with onReady already set to a CropFaceDetectTask. Saving works in stages: the
 * cut is drawn on the main thread, the JPEG is written on a thread named CropSave, and the screen
 * is ended back on the main thread through handler.
 */
public class CropImage extends Activity {
    /** Larger pictures are decoded at a smaller sample size, to stay near this many pixels a side. */
    private static final int MAX_SIDE = 1024;

    /**
     * Created with the activity, so it is bound to the main thread; saveOutput posts the finish
     * through it from the save thread.
     */
    final Handler handler = new Handler();
    ImageViewTouchBase cropView;
    Bitmap bitmap;
    /**
     * save does nothing while this is null.
     */
    HighlightView currentHighlight;
    Runnable onReady;
    int aspectX;
    int aspectY;
    /**
     * Zero when the extra is missing, and then save keeps the crop rectangle's own width or
     * height.
     */
    private int outputX;
    private int outputY;
    boolean circleCrop;
    boolean detectFaces = true;
    boolean multiFace;
    private Uri saveUri;
    /**
     * Set by the first save that goes ahead and never cleared, so a second tap on Save does
     * nothing.
     */
    private boolean saving;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.crop_image);
        this.cropView = (ImageViewTouchBase) this.findViewById(R.id.crop_image);
        Intent intent = this.getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // The 1:1 shape is only a default, because the aspect extras below default to the
            // current values. For example, circleCrop "circle" with aspectX 3 and aspectY 2 gives
            // a 3:2 round crop.
            if ("circle".equals(extras.getString("circleCrop"))) {
                this.circleCrop = true;
                this.aspectX = 1;
                this.aspectY = 1;
            }
            // When this is null, saveOutput returns the picture itself in the "data" extra instead
            // of writing a file.
            this.saveUri = (Uri) extras.getParcelable("output");
            this.aspectX = extras.getInt("aspectX", this.aspectX);
            this.aspectY = extras.getInt("aspectY", this.aspectY);
            this.outputX = extras.getInt("outputX");
            this.outputY = extras.getInt("outputY");
            this.detectFaces = !extras.getBoolean("noFaceDetection", false);
        }
        // A missing data Uri or an undecodable picture ends the screen without calling setResult.
        this.bitmap = this.loadBitmap(intent.getData());
        if (this.bitmap == null) {
            this.finish();
            return;
        }
        this.findViewById(R.id.crop_discard).setOnClickListener(new CropCancelClickListener(this));
        this.findViewById(R.id.crop_save).setOnClickListener(new CropSaveClickListener(this));
        this.cropView.setBitmap(this.bitmap, true);
        this.onReady = new CropFaceDetectTask(this);
        new Thread(new CropBitmapWaiter(this), "CropFaceDetect").start();
    }

    /**
     * Decodes in two passes: the first reads only the size, and the second decodes at a
     * power-of-two sample size. Returns null for a null Uri or an IO or security error.
     */
    private Bitmap loadBitmap(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The stream is opened again because the bounds pass has already read it.
            InputStream in = this.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // For example, 3000x2000 gives 3000/2 = 1500, still over 1024, and then 3000/4 = 750,
            // so the sample is 4 and the result is about 750x500. If the bounds are unknown (-1),
            // the sample stays 1.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            in = this.getContentResolver().openInputStream(uri);
            Bitmap decoded = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return decoded;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Shows the cropped picture in place of the one being cropped. */
    void setBitmap(Bitmap cropped) {
        // Clears the crop frames so they no longer draw over the result.
        this.cropView.highlights.clear();
        this.cropView.setBitmap(cropped, true);
        this.cropView.center(true, true);
    }

    void save() {
        if (this.saving || this.currentHighlight == null) {
            return;
        }
        this.saving = true;
        Rect rect = this.currentHighlight.getCropRect();
        // The rectangle is scaled into the output size. For example, a 400x300 cut with outputX
        // and outputY set to 200 is squeezed to 200x200.
        int width = this.outputX > 0 ? this.outputX : rect.width();
        int height = this.outputY > 0 ? this.outputY : rect.height();
        final Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cropped);
        if (this.circleCrop) {
            Path path = new Path();
            // The clip is a circle of radius min(width, height)/2, centred, so only pixels inside
            // it are drawn.
            path.addCircle(width / 2.0F, height / 2.0F, Math.min(width, height) / 2.0F, Path.Direction.CW);
            canvas.clipPath(path);
        }
        canvas.drawBitmap(this.bitmap, rect, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        // Both steps are posted, so they run in order: the view shows the cut picture before the
        // original is recycled.
        this.handler.post(new CropImageSetRunnable(this, cropped));
        this.handler.post(new BitmapRecycleRunnable(this, this.bitmap));
        // The field is moved off the bitmap that is about to be recycled.
        this.bitmap = cropped;
        new Thread(new CropSaveRunnable(this, cropped), "CropSave").start();
    }

    /**
     * Runs on the save thread and always ends the screen. A failed write returns RESULT_CANCELED.
     * A successful one returns an intent whose action is the output Uri's text.
     */
    void saveOutput(Bitmap cropped) {
        if (this.saveUri != null) {
            OutputStream out = null;
            try {
                out = this.getContentResolver().openOutputStream(this.saveUri);
                cropped.compress(Bitmap.CompressFormat.JPEG, 75, out);
                this.setResult(RESULT_OK, new Intent(this.saveUri.toString()));
            } catch (IOException e) {
                e.printStackTrace();
                this.setResult(RESULT_CANCELED);
            } catch (SecurityException e) {
                e.printStackTrace();
                this.setResult(RESULT_CANCELED);
            } finally {
                // Closed whether or not the write succeeded.
                CursorUtils.closeQuietly(out);
            }
        } else {
            this.setResult(RESULT_OK, new Intent().putExtra("data", cropped));
        }
        this.handler.post(new CropFinishRunnable(this));
    }
}
