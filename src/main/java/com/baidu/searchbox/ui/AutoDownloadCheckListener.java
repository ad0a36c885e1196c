/*
 * Writes the checkbox state to the "appAutoDownloadAccessFlag" default shared preference on every
 * change. It uses commit, so the write finishes before the callback returns.
 */
package com.baidu.searchbox.ui;

import android.preference.PreferenceManager;
import android.widget.CompoundButton;

class AutoDownloadCheckListener implements CompoundButton.OnCheckedChangeListener {
	final SuggestionRefineClickListener owner;

	AutoDownloadCheckListener(SuggestionRefineClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        PreferenceManager.getDefaultSharedPreferences(button.getContext().getApplicationContext()).edit().putBoolean(
        		"appAutoDownloadAccessFlag", isChecked).commit();
	}
}
