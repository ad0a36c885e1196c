/*
 * Dismiss listener for the search box popup. It keeps its owner but does nothing on dismissal.
 */
package com.baidu.searchbox.ui;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final SearchBoxPopupClickListener owner;

	PopupDismissListener(SearchBoxPopupClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss() {
	}
}
