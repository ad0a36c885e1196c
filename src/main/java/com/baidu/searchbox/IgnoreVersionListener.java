/*
 * Dialog button handler that, when the dialog's checkbox is ticked, stores the offered update's
 * version code in default shared preferences under the key ignore. An unticked box leaves the
 * preferences unchanged.
 */
package com.baidu.searchbox;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import com.baidu.searchbox.update.UpdateInfo;

class IgnoreVersionListener implements DialogInterface.OnClickListener {
    final DingHomeFragment owner;
    final CheckBox checkBox;
    final UpdateInfo info;

    IgnoreVersionListener(DingHomeFragment owner, CheckBox checkBox, UpdateInfo info) {
        this.owner = owner;
        this.checkBox = checkBox;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean checked = this.checkBox.isChecked();
        // Each stored code overwrites the earlier one, so only the last ignored version is kept,
        // and commit writes it before returning.
        if(checked) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.owner.context);
            SharedPreferences.Editor editor = preferences.edit();
            int ignoredVersion = this.info.getVersionCode();
            editor.putInt("ignore", ignoredVersion);
            editor.commit();
        }

    }
}
