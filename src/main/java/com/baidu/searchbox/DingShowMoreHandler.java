/*
 * Main-thread handler for DingManagerShowMoreActivity, using the codes that DingDataFetchTask
 * sends. Code 0 carries page bytes to render, 1 shows the refresh button, and 2 and 3 show the
 * load-error and network-unavailable toasts.
 */
package com.baidu.searchbox;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.searchbox_gionee.R;

class DingShowMoreHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			byte[] bytes = (byte[]) msg.obj;

			// The bytes are rendered only if showMoreWebView exists and its window has focus; otherwise
			// the fetched data is dropped.
			if ((this.owner.showMoreWebView != null) && this.owner.showMoreWebView.hasWindowFocus()) {
				// new String decodes the bytes with the platform default charset.
				this.owner.showMoreWebView.loadDataWithBaseURL("", new String(bytes),
				        "text/html", "utf-8", "");
			}
			break;
		case 1:
			this.owner.showRefreshButton();
			break;
		case 2:
			Toast.makeText(this.owner, R.string.ding_load_error,
			        Toast.LENGTH_SHORT).show();
			break;
		case 3:
			Toast.makeText(this.owner, R.string.ding_load_net_unavailable,
			        Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

    final DingManagerShowMoreActivity owner;

    DingShowMoreHandler(final DingManagerShowMoreActivity owner) {
        this.owner = owner;
    }
}
