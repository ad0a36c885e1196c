/*
 * Click handler for the ding manager screen that tells its buttons apart by identity. Back
 * finishes the activity, edit toggles the drag list mode, and add-more opens
 * DingManagerShowMoreActivity.
 */
package com.baidu.searchbox;

import android.content.Intent;
import android.view.View;

import com.baidu.searchbox.prompt.PromptManager;

class DingManagerClickListener implements View.OnClickListener {
    final DingManagerActivity activity;

    DingManagerClickListener(DingManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if(view == this.activity.backButton) {
            this.activity.finish();
        } else if(view == this.activity.editButton) {
            // Mode 0 switches to 2, and any other mode switches back to 0.
            if(this.activity.dragList.getState() == 0) {
                this.activity.dragList.setState(2);
            } else {
                this.activity.dragList.setState(0);
            }
        } else if(view == this.activity.addMoreButton) {
            // An open edit popup is dismissed and cleared first, and PromptManager's notify
            // manager is disabled only in that case, before the new activity starts.
            if(this.activity.editPopup != null) {
                this.activity.editPopup.dismiss();
                this.activity.editPopup = null;
                PromptManager.getInstance(this.activity).disableNotifyManager();
            }

            Intent intent = new Intent(this.activity, DingManagerShowMoreActivity.class);
            this.activity.startActivity(intent);
        }

    }
}
