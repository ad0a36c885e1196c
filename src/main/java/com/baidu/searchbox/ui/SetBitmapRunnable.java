package com.baidu.searchbox.ui;

import android.graphics.Bitmap;

/**
 * Shows the bitmap in the view's image view if there is one, then reports the load through
 * onImageLoaded when a load callback is set.
 */
class SetBitmapRunnable implements Runnable {

	private final NetImageView view;
	private final Bitmap bitmap;

	SetBitmapRunnable(NetImageView view, Bitmap bitmap) {
		this.view = view;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		if (view.imageView != null) {
			view.imageView.setImageBitmap(bitmap);
			if (view.loadCallback != null)
				view.onImageLoaded();
		}
	}
}
