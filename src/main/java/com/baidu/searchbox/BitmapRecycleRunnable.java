package com.baidu.searchbox;

import android.graphics.Bitmap;

class BitmapRecycleRunnable implements Runnable {
    final CropImage cropImage;
    final Bitmap bitmap;

    BitmapRecycleRunnable(CropImage cropImage1, Bitmap bitmap1) {
        cropImage = cropImage1;
        bitmap = bitmap1;
    }

    @Override
    public void run() {
        bitmap.recycle();
    }
}
