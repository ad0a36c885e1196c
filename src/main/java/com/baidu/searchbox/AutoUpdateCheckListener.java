/*
 * Reacts to a check box inside an update dialog by toggling the dialog's two buttons, so the check
 * box state decides which action the dialog offers.
 */
package com.baidu.searchbox;

import android.app.AlertDialog;
import android.widget.CompoundButton;

import com.baidu.searchbox_gionee.R;

class AutoUpdateCheckListener implements CompoundButton.OnCheckedChangeListener {
    final DingHomeFragment outer;
    final AlertDialog dialog;

    AutoUpdateCheckListener(DingHomeFragment fragment, AlertDialog dialog) {
        outer = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // -1 and -2 are the values of DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE;
        // checking disables the positive button and relabels the negative one as close, unchecking
        // restores both.
        dialog.getButton(-1).setEnabled(!isChecked);
        dialog.getButton(-2).setText(
                !isChecked ? R.string.auto_update_dialog_button_later
                        : R.string.auto_update_dialog_button_close);
    }
}
