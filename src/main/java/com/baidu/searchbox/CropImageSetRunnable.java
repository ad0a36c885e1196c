/*
 * Passes a bitmap to the crop image's setBitmap when run, so a bitmap made on one thread can be
 * installed by posting this to another.
 */
package com.baidu.searchbox;

import android.graphics.Bitmap;

class CropImageSetRunnable implements Runnable {
    final CropImage cropImage;
    final Bitmap bitmap;

    CropImageSetRunnable(CropImage cropImage, Bitmap bitmap) {
        this.cropImage = cropImage;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        cropImage.setBitmap(bitmap);
    }
}
