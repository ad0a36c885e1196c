/*
 * Ends the crop screen on the main thread once its picture is saved.
 */
package com.baidu.searchbox;

class CropFinishRunnable implements Runnable {
    final CropImage cropImage;

    CropFinishRunnable(CropImage cropImage) {
        this.cropImage = cropImage;
    }

    @Override
    public void run() {
        cropImage.finish();
    }
}
