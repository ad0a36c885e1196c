/*
 * Writes the cropped picture to the crop screen's output on the save thread.
 */
package com.baidu.searchbox;

import android.graphics.Bitmap;

class CropSaveRunnable implements Runnable {
    final CropImage cropImage;
    final Bitmap bitmap;

    CropSaveRunnable(CropImage cropImage1, Bitmap bitmap1) {
        cropImage = cropImage1;
        bitmap = bitmap1;
    }

    @Override
    public void run() {
        cropImage.saveOutput(bitmap);
    }
}
