package com.baidu.searchbox.ui;

/**
 * Loads an image for a NetImageView. It waits delayMs when positive, calls readCache for the url
 * and passes the bytes to writeCache. It shows the fallback when readCache returns null or
 * writeCache returns false.
 */
class ImageLoadRunnable implements Runnable {

	private final NetImageView view;

	ImageLoadRunnable(NetImageView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (view.delayMs > 0L) {
			try {
				// An interrupted sleep is printed and the load goes on.
				Thread.sleep(view.delayMs);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		String url = view.url;
		byte[] imageData = NetImageView.readCache(view, url);
		if (imageData == null || !NetImageView.writeCache(view, url, imageData))
			view.showFallback();
	}
}
