/*
 * Ends the crop screen on the main thread once its picture is saved.
 */
package com.baidu.searchbox;

class CropFinishRunnable implements Runnable {
    final CropImage cropImage;

    CropFinishRunnable(CropImage cropImage1) {
        cropImage = cropImage1;
    }

    @Override
    public void run() {
        cropImage.finish();
    }
}
