/*
 * Fills the settings list's header row for a single privacy item when run. It tags the row with
 * the item's source key, shows its title and sets the check box from the boolean stored under that
 * key. The footer row is then dropped from the list.
 */
package com.baidu.searchbox;

import android.view.View;

import com.baidu.searchbox.settings.privacy.PrivacyItem;
import com.baidu.searchbox_gionee.R;

class LocalSettingsItemBinder implements Runnable {
    final LocalSettingsActivity activity;
    final PrivacyItem item;

    LocalSettingsItemBinder(LocalSettingsActivity settingsActivity, PrivacyItem privacyItem) {
        activity = settingsActivity;
        item = privacyItem;
    }

    @Override
    public void run() {
        activity.headerView.setTag(SettingsActivity.getSourceKey(item));
        activity.headerText.setText(item.getTitle());
        // The tag is read back as the settings key, so this line depends on the setTag call above
        // running first.
        activity.headerCheckBox.setChecked(activity.readBooleanSetting(activity.headerView.getTag().toString()));

        // The single-item background is used because the header is the only row left once the
        // footer is removed.
        activity.headerView.setBackgroundResource(R.drawable.ding_manager_item_single_bg);
        activity.headerView.setVisibility(View.VISIBLE);
        activity.listView.removeFooterView(activity.footerView);
    }
}
