/*
 * Runnable that applies a DingInfo update for one list position on the host DingHomeFragment,
 * first passing the view to hideRefreshProgress unless a drag is in progress.
 */
package com.baidu.searchbox;

import android.view.View;

import com.baidu.searchbox.util.DingInfo;

class DingUpdateTask implements Runnable {
    final DingUpdateListener owner;
    final View view;
    final DingInfo info;
    final int position;

    DingUpdateTask(DingUpdateListener owner, View view, DingInfo info, int position) {
        this.owner = owner;
        this.view = view;
        this.info = info;
        this.position = position;
    }

    @Override
    public void run() {
        // While the ding layout is being dragged the view step is skipped, but refreshDingItem
        // with the info and position always runs.
        if(!this.owner.host.dingLayout.isDragging()) {
            this.owner.host.hideRefreshProgress(this.view);
        }

        this.owner.host.refreshDingItem(this.info, this.position);
    }
}
