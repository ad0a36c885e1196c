package com.baidu.searchbox;

import android.os.CountDownTimer;

import com.baidu.searchbox.usrevent.StatisticManager;
import com.baidu.searchbox.util.DingInfo;
import com.baidu.searchbox.util.DingManager;

import java.util.List;

/**
 * Countdown whose ticks do nothing. When it expires, it reports the ding at the owner's
 * currentIndex through the ding presenter and records one statistic. The statistic id depends on
 * whether the ding layout is shown.
 */
class DingReportTimer extends CountDownTimer {
	@Override
	public void onTick(long millisUntilFinished) {
	}

	@Override
	public void onFinish() {
		final List<DingInfo> dings = DingManager.getInstance(this.owner.activity).getDings();

		// A null or empty list skips the report, but the statistic below is still recorded.
		if ((dings != null) && !dings.isEmpty()) {
			DingInfo dingInfo = dings.get(this.owner.currentIndex);
			this.owner.dingDatabase.notifyServer(dingInfo);
		}

		// Statistics.
		final StatisticManager man = StatisticManager.getInstance(this.owner.activity);
		int id;
		
		if(this.owner.dingLayout.isLayoutShown())
			id = man.getStatId("010110");
		else
			id = man.getStatId("010109");
		
		man.record(id);
	}

    final DingHomeFragment owner;

    DingReportTimer(final DingHomeFragment owner, final long millisInFuture,
            final long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }
}
