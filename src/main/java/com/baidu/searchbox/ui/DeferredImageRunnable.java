/*
 * Runnable that calls setImage on the view with the bitmap and flag captured at construction, so
 * the call can run later.
 */
package com.baidu.searchbox.ui;

class DeferredImageRunnable implements Runnable {

	final ImageViewTouchBase view;
	final RotatableBitmap item;
	final boolean flag;

	DeferredImageRunnable(ImageViewTouchBase view, RotatableBitmap item,
			boolean flag) {
		this.view = view;
		this.item = item;
		this.flag = flag;
	}

	public void run() {
		view.setImage(item, flag);
	}
}
