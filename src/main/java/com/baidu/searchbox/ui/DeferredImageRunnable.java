/*
 * Runnable that calls setImage on the view with the bitmap and resetSupp captured at construction, so
 * the call can run later.
 */
package com.baidu.searchbox.ui;

class DeferredImageRunnable implements Runnable {

	final ImageViewTouchBase view;
	final RotatableBitmap item;
	final boolean resetSupp;

	DeferredImageRunnable(ImageViewTouchBase view, RotatableBitmap item,
			boolean resetSupp) {
		this.view = view;
		this.item = item;
		this.resetSupp = resetSupp;
	}

	public void run() {
		view.setImage(item, resetSupp);
	}
}
