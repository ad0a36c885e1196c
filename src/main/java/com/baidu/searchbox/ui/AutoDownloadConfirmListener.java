/*
 * Dialog button handler that starts a download for a DingRecord through the adapter. setTarget
 * must be called before the button fires, because onClick uses targetView and targetItem directly.
 * The target view is disabled before the task is inserted, then the dialog is dismissed.
 */
package com.baidu.searchbox.ui;

import android.content.DialogInterface;
import android.view.View;

import com.baidu.searchbox.database.DingRecord;

class AutoDownloadConfirmListener implements DialogInterface.OnClickListener {

	final SuggestionsAdapter adapter;
	private View targetView;
	private DingRecord targetItem;

	AutoDownloadConfirmListener(SuggestionsAdapter suggestionsAdapter) {
		adapter = suggestionsAdapter;
		targetView = null;
		targetItem = null;
	}

	public void setTarget(View target, DingRecord item) {
		targetView = target;
		targetItem = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		targetView.setEnabled(false);
		adapter.insertDownloadTask(targetView.getContext(), targetItem);
		dialog.dismiss();
	}
}
