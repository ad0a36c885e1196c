/*
 * On click, asks for confirmation in an AlertDialog built from the search activity. The cancel and
 * OK buttons share one ClearHistoryDialogListener, so what each button does rests with that
 * listener.
 */
package com.baidu.searchbox;

import android.app.AlertDialog;
import android.view.View;

import com.baidu.searchbox_gionee.R;

class ClearHistoryClickListener implements android.view.View.OnClickListener {

	final SearchActivity activity;

	ClearHistoryClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		android.content.DialogInterface.OnClickListener listener = new ClearHistoryDialogListener(this);
		android.app.Dialog dialog = new AlertDialog.Builder(activity)
				.setNegativeButton(android.R.string.cancel, listener)
				.setPositiveButton(android.R.string.ok, listener)
				.setMessage(R.string.search_clear_history_tips).create();
		dialog.show();
	}
}
