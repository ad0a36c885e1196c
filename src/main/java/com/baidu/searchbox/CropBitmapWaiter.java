/*
 * Hands the owner's current bitmap to a BitmapSwapTask posted on the owner's handler. It then
 * blocks this thread until the latch given to that task reaches zero, and runs the owner's onReady
 * callback.
 */
package com.baidu.searchbox;

import android.graphics.Bitmap;

import java.util.concurrent.CountDownLatch;

class CropBitmapWaiter implements Runnable {
	@Override
	public void run() {
		final CountDownLatch countDownLatch = new CountDownLatch(1);
		final Bitmap bitmap = this.owner.bitmap;
		this.owner.handler.post(new BitmapSwapTask(this, bitmap, countDownLatch));
		try {
			// The latch count is 1, so a single countDown from the posted task releases this wait;
			// an interrupt is rethrown unchecked and onReady is then skipped.
			countDownLatch.await();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		this.owner.onReady.run();
	}

    final CropImage owner;

    CropBitmapWaiter(final CropImage owner) {
        this.owner = owner;
    }
}
