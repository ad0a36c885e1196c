package com.baidu.searchbox;

import android.graphics.Bitmap;

class CropImageSetRunnable implements Runnable {
    final CropImage cropImage;
    final Bitmap bitmap;

    CropImageSetRunnable(CropImage cropImage1, Bitmap bitmap1) {
        cropImage = cropImage1;
        bitmap = bitmap1;
    }

    @Override
    public void run() {
        cropImage.setBitmap(bitmap);
    }
}
