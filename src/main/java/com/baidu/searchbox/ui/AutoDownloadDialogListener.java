/*
 * Dialog button handler that sets the "appAutoDownloadAccessFlag" default preference to false,
 * whatever button index it receives, then dismisses the dialog.
 */
package com.baidu.searchbox.ui;

import android.content.DialogInterface;
import android.preference.PreferenceManager;

class AutoDownloadDialogListener implements DialogInterface.OnClickListener {
	final SuggestionRefineClickListener owner;

	AutoDownloadDialogListener(SuggestionRefineClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PreferenceManager.getDefaultSharedPreferences(
				owner.adapter.context.getApplicationContext()).edit()
				.putBoolean("appAutoDownloadAccessFlag", false).commit();
		dialog.dismiss();
	}
}
