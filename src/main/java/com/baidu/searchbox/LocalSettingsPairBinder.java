/*
 * Fills the header and footer rows of the settings list from two privacy items when run. Each row
 * is tagged with its item's source key and shows the title. Each check box reflects the boolean
 * stored under that key, and both rows are made visible.
 */
package com.baidu.searchbox;

import android.view.View;

import com.baidu.searchbox.settings.privacy.PrivacyItem;

class LocalSettingsPairBinder implements Runnable {
    final LocalSettingsActivity activity;
    final PrivacyItem first;
    final PrivacyItem second;

    LocalSettingsPairBinder(LocalSettingsActivity settingsActivity, PrivacyItem item1,
            PrivacyItem item2) {
        activity = settingsActivity;
        first = item1;
        second = item2;
    }

    @Override
    public void run() {
        activity.headerView.setTag(SettingsActivity.getSourceKey(first));
        activity.headerText.setText(first.getTitle());
        // The header's tag is read back as its settings key, so it must be set first; the footer
        // below follows the same order.
        activity.headerCheckBox.setChecked(activity.readBooleanSetting(activity.headerView.getTag().toString()));

        activity.footerView.setTag(SettingsActivity.getSourceKey(second));
        activity.footerText.setText(second.getTitle());
        activity.footerCheckBox.setChecked(activity.readBooleanSetting(activity.footerView.getTag().toString()));

        // Both rows are shown only after their contents are filled, so neither appears with stale
        // text.
        activity.headerView.setVisibility(View.VISIBLE);
        activity.footerView.setVisibility(View.VISIBLE);
    }
}
