/*
 * Swaps a new bitmap into the crop view and then releases a CountDownLatch, so a thread waiting on
 * it knows the swap is finished.
 */
package com.baidu.searchbox;

import android.graphics.Bitmap;

import java.util.concurrent.CountDownLatch;

class BitmapSwapTask implements Runnable {
    final CropBitmapWaiter owner;
    final Bitmap bitmap;
    final CountDownLatch latch;

    BitmapSwapTask(CropBitmapWaiter owner, Bitmap bitmap, CountDownLatch latch) {
        this.owner = owner;
        this.bitmap = bitmap;
        this.latch = latch;
    }

    @Override
    public void run() {
        // Show the new bitmap and release the one it replaces
        if(this.bitmap != this.owner.owner.bitmap && this.bitmap != null) {
            this.owner.owner.cropView.setBitmap(this.bitmap, true);
            this.owner.owner.bitmap.recycle();
            this.owner.owner.bitmap = this.bitmap;
        }

        // At scale 1.0 the image is recentred, while a zoomed view keeps its position.
        if(this.owner.owner.cropView.getScale() == 1.0F) {
            this.owner.owner.cropView.center(true, true);
        }

        // countDown runs on every path, so the waiter is released even when no swap happened.
        this.latch.countDown();
    }
}
