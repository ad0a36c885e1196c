/*
 * Posted to the UI thread by DingUpdateListener.updateRecord. It hides the refresh progress on the
 * ding view, then calls loadDingHtml with that view, the info and the text, in that order.
 */
package com.baidu.searchbox;

import android.view.View;

import com.baidu.searchbox.util.DingInfo;

class DingViewUpdateRunnable implements Runnable {

	private final View view;
	private final DingInfo info;
	private final String text;
	private final DingUpdateListener listener;

	DingViewUpdateRunnable(DingUpdateListener listener, View view, DingInfo info, String text) {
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
