/*
 * Loads the privacy items from PrivacyModeManager and prunes them through the activity. A
 * non-empty load is then passed to an AdapterRefreshTask on the UI thread.
 */
package com.baidu.searchbox;

import com.baidu.searchbox.settings.privacy.PrivacyModeManager;

import java.util.Collection;

class LocalSettingsLoader implements Runnable {
    final LocalSettingsActivity activity;

    LocalSettingsLoader(LocalSettingsActivity settingsActivity) {
        activity = settingsActivity;
    }

    @Override
    public void run() {
        PrivacyModeManager mgr = PrivacyModeManager.getInstance(activity);
        Collection entries = mgr.getItems();

        Collection result = activity.pruneDisplayedEntries(entries);

        // The size check tests the unpruned entries: null or empty posts nothing, while any loaded
        // item posts the pruned result even if pruning left it empty.
        if (entries != null
                && entries.size() > 0) {
            activity.runOnUiThread(new AdapterRefreshTask(this, result));
        }
    }
}
