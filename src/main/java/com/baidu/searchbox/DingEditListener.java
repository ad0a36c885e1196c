/*
 * Handles drag-list events on the ding manager screen. Removals and moves are stored through the
 * DingManager singleton and followed by an ACTION_UPDATE_WIDGET broadcast, while swaps are
 * ignored. State changes reset the edit button, add-more button, bottom bar and drag hint for
 * state 0, state 1 and any other state, then invalidate all four views.
 */
package com.baidu.searchbox;

import android.content.Intent;
import android.view.View;

import com.baidu.android.ext.widget.DragCallback;
import com.baidu.searchbox.util.DingManager;
import com.baidu.searchbox_gionee.R;

class DingEditListener implements DragCallback {
    final DingManagerActivity activity;

    DingEditListener(DingManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemRemoved(int position) {
        DingManager dingManager = DingManager.getInstance(this.activity);
        // The list position is used directly as the DingManager index, so the list order and the
        // stored order must match.
        dingManager.removeAt(position);
        // The broadcast goes out only after the change is stored.
        Intent intent = new Intent("com.baidu.searchbox.ACTION_UPDATE_WIDGET");
        this.activity.sendBroadcast(intent);
    }

    @Override
    public void onItemSwapped(int from, int to) {
    }

    @Override
    public void onItemMoved(int from, int to) {
        DingManager dingManager = DingManager.getInstance(this.activity);
        dingManager.moveDing(from, to);
        Intent intent = new Intent("com.baidu.searchbox.ACTION_UPDATE_WIDGET");
        this.activity.sendBroadcast(intent);
    }

    @Override
    public void onStateChanged(int previousState, int state) {
        switch(state) {
            case 0:
                // State 0 shows the edit button with the edit label, makes add-more clickable, and
                // hides the bottom bar and the drag hint.
                this.activity.editButton.setVisibility(View.VISIBLE);
                this.activity.editButton.setText(R.string.ding_manager_edit);
                this.activity.addMoreButton.setClickable(true);
                DingManagerActivity.setAddMoreButtonBackground(this.activity, R.drawable.ding_manager_button_add_more_bg);
                DingManagerActivity.setAddMoreButtonBackground(this.activity, R.drawable.ding_manager_button_add_more_bg);
                this.activity.bottomBar.setVisibility(View.GONE);
                this.activity.dragHint.setVisibility(View.INVISIBLE);
                break;
            case 1:
                // State 1 hides the edit button, keeps add-more clickable and shows the drag hint.
                this.activity.editButton.setVisibility(View.GONE);
                this.activity.addMoreButton.setClickable(true);
                DingManagerActivity.setAddMoreButtonBackground(this.activity, R.drawable.ding_manager_button_add_more_bg);
                this.activity.bottomBar.setVisibility(View.GONE);
                this.activity.dragHint.setVisibility(View.VISIBLE);
                break;
            default:
                // For any other state the buttons change only when coming from state 0. Going from
                // 0 to 2, for example, shows the done label, disables add-more and hides the
                // bottom bar, while going from 1 to 2 only hides the hint.
                if(previousState == 0) {
                    this.activity.editButton.setVisibility(View.VISIBLE);
                    this.activity.editButton.setText(R.string.ding_manager_done);
                    this.activity.addMoreButton.setClickable(false);
                    DingManagerActivity.setAddMoreButtonBackground(this.activity, R.drawable.ding_manager_item_single_bg);
                    this.activity.bottomBar.setVisibility(View.INVISIBLE);
                }

                this.activity.dragHint.setVisibility(View.INVISIBLE);
                break;
        }

        // All four views are invalidated every time, so they redraw whichever branch ran.
        this.activity.editButton.invalidate();
        this.activity.addMoreButton.invalidate();
        this.activity.bottomBar.invalidate();
        this.activity.dragHint.invalidate();
    }
}
