/*
 * Listens for the platform broadcasts for changed searchables or changed search settings, and
 * marks the PrivacyModeManager state dirty, using the context of the LocalSuggestions it was built
 * with.
 */
package com.baidu.searchbox.suggest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.searchbox.settings.privacy.PrivacyModeManager;

class SearchablesChangedReceiver extends BroadcastReceiver {
    final LocalSuggestions localSuggestions;

    SearchablesChangedReceiver(LocalSuggestions localSuggestions) {
        this.localSuggestions = localSuggestions;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("android.search.action.SEARCHABLES_CHANGED".equals(action) || "android.search.action.SETTINGS_CHANGED".equals(action)) {
            PrivacyModeManager.getInstance(this.localSuggestions.context).setDirty(true);
        }
    }
}
