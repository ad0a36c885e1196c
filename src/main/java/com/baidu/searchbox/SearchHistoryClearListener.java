/*
 * Dialog button handler that clears the search history through the application's history control,
 * then confirms with a short toast.
 */
package com.baidu.searchbox;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.baidu.searchbox_gionee.R;

class SearchHistoryClearListener implements DialogInterface.OnClickListener {
    final PrivacySettingActivity activity;
    final Resources resources;

    SearchHistoryClearListener(PrivacySettingActivity activity, Resources resources) {
        this.activity = activity;
        this.resources = resources;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The activity's Application must be a SearchBox, or the cast fails; the history control
        // is reached only through it.
        SearchBox application = (SearchBox)this.activity.getApplication();
        application.getHistoryControl().clearAll();
        String message = this.resources.getString(R.string.finish_clean_search_history);
        // The toast appears after clearAll returns.
        Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
    }
}
