package com.baidu.searchbox.ui;

/**
 * Puts the view's placeholder resource into its image view, and does nothing when there is no
 * image view.
 */
class SetResourceRunnable implements Runnable {
	private final NetImageView view;

	SetResourceRunnable(NetImageView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (view.imageView != null)
			view.imageView.setImageResource(view.placeholderResId);
	}

}
