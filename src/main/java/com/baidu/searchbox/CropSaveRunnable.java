/*
 * Writes the cropped picture to the crop screen's output on the save thread.
 */
package com.baidu.searchbox;

import android.graphics.Bitmap;

class CropSaveRunnable implements Runnable {
    final CropImage cropImage;
    final Bitmap bitmap;

    CropSaveRunnable(CropImage cropImage, Bitmap bitmap) {
        this.cropImage = cropImage;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        cropImage.saveOutput(bitmap);
    }
}
