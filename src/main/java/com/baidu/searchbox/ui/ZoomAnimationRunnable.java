package com.baidu.searchbox.ui;

/**
 * Runs one frame of a linear zoom. Each run scales to startScale plus scaleRate times the elapsed
 * milliseconds, with elapsed time capped at durationMs, and reposts itself on the view's handler
 * until the duration is reached. For example, startScale 1, scaleRate 0.001 and durationMs 500 end
 * at scale 1.5.
 */
class ZoomAnimationRunnable implements Runnable {
	final ImageViewTouchBase view;
	final float durationMs;
	final long startTime;
	final float startScale;
	final float scaleRate;
	final float focusX;
	final float focusY;

	ZoomAnimationRunnable(ImageViewTouchBase view, float durationMs,
			long startTime, float startScale, float scaleRate, float focusX,
			float focusY) {
		this.view = view;
		this.durationMs = durationMs;
		this.startTime = startTime;
		this.startScale = startScale;
		this.scaleRate = scaleRate;
		this.focusX = focusX;
		this.focusY = focusY;
	}

	public void run() {
		long currentTimeMs = System.currentTimeMillis();
		float timeTaken = Math.min(this.durationMs,
				(float) (currentTimeMs - this.startTime));
		float scale = this.startScale + this.scaleRate * timeTaken;
		this.view.zoomTo(scale, this.focusX, this.focusY);
		if (timeTaken < this.durationMs)
			this.view.handler.post(this);
	}
}
