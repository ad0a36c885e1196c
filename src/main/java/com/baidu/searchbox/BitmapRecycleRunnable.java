/*
 * Recycles the given bitmap when run, so it can be posted to a handler; afterwards the bitmap can
 * no longer be drawn.
 */
package com.baidu.searchbox;

import android.graphics.Bitmap;

class BitmapRecycleRunnable implements Runnable {
    final CropImage cropImage;
    final Bitmap bitmap;

    BitmapRecycleRunnable(CropImage cropImage, Bitmap bitmap) {
        this.cropImage = cropImage;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        bitmap.recycle();
    }
}
