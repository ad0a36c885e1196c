/*
 * Confirmation-dialog handler for clearing search history. Only the positive button clears all
 * history through the activity's historyControl, empties the HISTORY suggestions for the current
 * query and refreshes the list. Any other button leaves history as it is.
 */
package com.baidu.searchbox;

import android.content.DialogInterface;

import com.baidu.searchbox.ui.SuggestionsAdapter.SuggestionType;

class ClearHistoryDialogListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			this.clickListener.activity.historyControl.clearAll();

			this.clickListener.activity.suggestionsAdapter.updateSuggestions(null,
			        SuggestionType.HISTORY, this.clickListener.activity.getQuery());
			this.clickListener.activity.suggestionsAdapter.notifyDataSetChanged();
		}
	}

    final ClearHistoryClickListener clickListener;

    ClearHistoryDialogListener(final ClearHistoryClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
