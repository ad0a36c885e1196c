/*
 * Posted to the UI thread by DingUpdateListener.saveRecord. It hides the refresh progress on the
 * ding view, then calls loadDingHtml with the info and text, the same steps as
 * DingViewUpdateRunnable.
 */
package com.baidu.searchbox;

import android.view.View;

import com.baidu.searchbox.util.DingInfo;

class DingViewClearRunnable implements Runnable {

	private final View view;
	private final DingInfo info;
	private final String text;
	private final DingUpdateListener listener;

	DingViewClearRunnable(DingUpdateListener listener, View view, DingInfo info, String text) {
		this.listener = listener;
		this.view = view;
		this.info = info;
		this.text = text;
	}

	@Override
	public void run() {
		listener.host.hideRefreshProgress(view);
		listener.host.loadDingHtml(view, info, text);
	}
}
