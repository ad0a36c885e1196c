/*
 * Turns numeric message codes posted to DingHomeFragment's handler into fragment operations:
 * showing or hiding quick entries, dimming or restoring the ding layout, showing error views,
 * loading or reloading the ding view of the workspace page at currentIndex, and refreshing the
 * current ding. Every message first reads the current workspace child, though only codes 101, 102
 * and 12 use it.
 */
package com.baidu.searchbox;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.searchbox.ui.BaiduWebView;
import com.baidu.searchbox.util.DingInfo;
import com.baidu.searchbox.util.DingManager;

import java.util.List;

class PanelMessageHandler extends Handler {
	@Override
	public void handleMessage(final Message message) {
		final View currentView = this.owner.workspace.getChildAt(this.owner.currentIndex);

		switch (message.what) {
        case 11:
            this.owner.showQuickEntries();
            break;
        case 10:
            this.owner.hideQuickEntries();
            break;
        case 8:
            // Restores only while the dim animation is the one attached, so a restore never starts
            // on a layout that was not dimmed.
            if (this.owner.dingLayout.getAnimation() == this.owner.dimAnimation) {
                this.owner.dingLayout.startAnimation(this.owner.restoreAnimation);
            }
            break;
        case 7:
            // Dims only while the ding layout is not shown.
            if (!this.owner.dingLayout.isLayoutShown()) {
                this.owner.dingLayout.startAnimation(this.owner.dimAnimation);
            }
            break;
        case 104:
            this.owner.showNetError();
            break;
        case 103:
            this.owner.showDataError();
            break;
        case 101:
            this.owner.loadDingView(currentView);
            break;
        case 102:
            this.owner.reloadDingView(currentView);
            break;
        case 12:
            // Prepares BaiduWebView for animation before the reload; code 13 releases it again.
            BaiduWebView.prepareForAnimation();
            this.owner.reloadDingView(currentView);
            break;
        case 13:
            BaiduWebView.releaseForAnimation();
            break;
        case 4: {
            // currentIndex is used directly as the list index; an empty ding list passes null to
            // updateDing instead.
            final List<DingInfo> dingList = DingManager.getInstance(owner.activity).getDings();
            DingInfo dingInfo = null;
            if (!dingList.isEmpty()) {
                dingInfo = dingList.get(owner.currentIndex);
            }
            owner.updateDing(dingInfo);
        }
        }
	}

    final DingHomeFragment owner;

    PanelMessageHandler(final DingHomeFragment owner) {
        this.owner = owner;
    }
}
