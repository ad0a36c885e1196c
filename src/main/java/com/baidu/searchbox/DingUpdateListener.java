/*
 * Relays data-source callbacks about ding records to a DingHomeFragment host. Most callbacks fetch
 * the DingInfo at the host's currentIndex from the DingManager singleton and act only when its id
 * equals the given key, so events for other dings are ignored. View work is posted to the UI
 * thread through DingViewUpdateRunnable, DingViewClearRunnable, ImageDecodeTask and
 * DingUpdateTask. State changes go to the host's handler as numbered messages. The host's
 * currentIndex, workspace, dingViews and handler are shared state that every call reads.
 */
package com.baidu.searchbox;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baidu.searchbox.database.DingHolder;
import com.baidu.searchbox.util.DingInfo;
import com.baidu.searchbox.util.DingManager;
import com.baidu.searchbox_gionee.R;

import java.util.List;

class DingUpdateListener implements DataCallback {

	/**
	 * Every callback reads this fragment's fields and handler, and the posted runnables reach it
	 * through this field.
	 */
	final DingHomeFragment host;

	DingUpdateListener(DingHomeFragment host) {
		this.host = host;
	}

	@Override
	public void load() {
		host.handler.sendEmptyMessage(101);
	}

	@Override
	public void updateRecord(String key, String tag) {
		// The workspace child at currentIndex is taken as the view of the current ding.
		View dingB = host.workspace.getChildAt(host.currentIndex);
		DingInfo currentInfo = DingManager.getInstance(host.activity).getDings().get(host.currentIndex);
		if (TextUtils.equals(currentInfo.getDingId(), key)) {
			host.activity.runOnUiThread(new DingViewUpdateRunnable(this, dingB, currentInfo, tag));
		}
	}

	@Override
	public void saveData(String key, byte[] data) {
		// With no view registered for the key there is nothing to draw into, so the data is
		// dropped.
		View view = (View) host.dingViews.get(key);
		if (view == null) {
			return;
		}
		ImageView bkLayout = (ImageView) view.findViewById(R.id.ding_part_a_background);
		host.activity.runOnUiThread(new ImageDecodeTask(this, key, data, bkLayout));
	}

	@Override
	public void clear() {
		DingInfo currentInfo = DingManager.getInstance(host.activity).getDings().get(host.currentIndex);
		host.handler.sendEmptyMessage(104);
		host.handler.sendEmptyMessage(102);
		if (host.dingLayout.isShown()) {
			// The current ding is loaded from its cache only while the ding layout is on screen
			// and isDingBInit is false.
			if (!currentInfo.isDingBInit()) {
				host.dingDatabase.loadFromCache(currentInfo);
			}
		}
	}

	@Override
	public void queryRecord(String key) {
		DingInfo currentInfo = DingManager.getInstance(host.activity).getDings().get(host.currentIndex);
		if (TextUtils.equals(currentInfo.getDingId(), key)) {
			host.handler.sendEmptyMessage(103);
			host.handler.sendEmptyMessage(102);
		}
	}

	@Override
	public void addRecord(DingHolder holder) {
		// The order matters: the refresh timer is cancelled before removeItem refreshes the current
		// view, and the added ding's timer is scheduled after it.
		host.dingPresenter.cancel();

		removeItem(holder);

		host.dingPresenter.schedule(holder.getDingInfo());
	}

	@Override
	public void removeRecord(String key) {
		DingInfo currentInfo = DingManager.getInstance(host.activity).getDings().get(host.currentIndex);
		// An empty key matches whatever ding is current.
		if (TextUtils.isEmpty(key) || TextUtils.equals(currentInfo.getDingId(), key)) {
			host.handler.sendEmptyMessage(103);
			host.handler.sendEmptyMessage(102);
			if (host.dingLayout.isShown()) {
				if (!currentInfo.isDingBInit()) {
					host.dingDatabase.loadFromCache(currentInfo);
				}
			}
		}
	}

	@Override
	public void saveRecord(String key, String tag, boolean loading) {
		View dingB = host.workspace.getChildAt(host.currentIndex);
		DingInfo currentInfo = DingManager.getInstance(host.activity).getDings().get(host.currentIndex);
		if (TextUtils.equals(currentInfo.getDingId(), key)) {
			host.activity.runOnUiThread(new DingViewClearRunnable(this, dingB, currentInfo, tag));
			// Message 103 is sent only when loading is true.
			if (loading) {
				host.handler.sendEmptyMessage(103);
			}
		}
	}

	@Override
	public void removeItem(DingHolder holder) {
		View dingB = host.workspace.getChildAt(host.currentIndex);
		DingInfo currentInfo = DingManager.getInstance(host.activity).getDings().get(host.currentIndex);
		String currentKey = currentInfo.getDingId();
		int currentIndex = host.currentIndex;

		DingInfo target = holder.getDingInfo();
		// the current ding may have moved; look up its position again
		if (!TextUtils.equals(currentKey, target.getDingId())) {
			List<DingInfo> infos = DingManager.getInstance(host.activity).getDings();
			// Stays -1 if the current key is gone from the list, and then the update below is
			// skipped. For example, with dings [a, b, c], current b and target c, the loop finds b
			// at 1.
			currentIndex = -1;
			for (int i = 0; i < infos.size(); i++) {
				if (TextUtils.equals(currentKey, infos.get(i).getDingId())) {
					currentIndex = i;
					break;
				}
			}
		}

		if (currentIndex != -1) {
			// The update time is stamped before updateDing, so the copy DingManager saves carries
			// it.
			target.setDingAUpdateTime(System.currentTimeMillis());
			DingManager.getInstance(host.activity).updateDing(target);
			host.activity.runOnUiThread(new DingUpdateTask(this, dingB, target, currentIndex));
		}
	}

}
