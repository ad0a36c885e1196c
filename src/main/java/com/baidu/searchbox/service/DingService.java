/*
 * Handles widget refresh requests for one ding at a time on the IntentService worker thread. Each
 * intent names a ding id, which is looked up through DingManager. A plain widget request inside
 * the refresh interval is answered with result code 18 and no fetch. Otherwise a DingFetchTask
 * from a fresh DingSearchable runs synchronously. Its outcomes come back through
 * DingServiceCallback, which calls sendResultBroadcast. Every broadcast carries the widget id and
 * the intent's categories.
 */
package com.baidu.searchbox.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Message;

import com.baidu.searchbox.database.DingFetchTask;
import com.baidu.searchbox.database.DingSearchable;
import com.baidu.searchbox.util.DingInfo;
import com.baidu.searchbox.util.DingManager;
import com.baidu.searchbox.widget.DingWidgetHelper;
import com.baidu.searchbox_gionee.R;

import java.util.Set;

public class DingService extends IntentService {
    private static final String TAG = DingService.class.getSimpleName();

    private DingSearchable dataManager;

    public DingService() {
        this("DingService");
    }

    public DingService(String name) {
        super(name);
    }

    /**
     * Packs a result into a widget intent: arg1 becomes the target widget id and what becomes
     * EXTRA_QUERY_RESULT, so callers must set both before calling.
     */
    final void sendResultBroadcast(Message msg, Set categories) {
        Intent intent = DingWidgetHelper.createWidgetIntent(DingService.this, msg.arg1, null,
                "com.baidu.searchbox.action.SERVICE_MSG", categories);

        intent.putExtra("EXTRA_QUERY_RESULT", msg.what);

        sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

    } // onCreate

    @Override
    protected void onHandleIntent(Intent intent) {
        // 0 is the default when the intent names no widget, and it disables the interval check
        // below.
        int widgetId = intent.getIntExtra("appWidgetId", 0);

        // Recreated per intent so the listener carries this intent's widget id and categories; the
        // callback reports to that widget only.
        dataManager = new DingSearchable(this);
        dataManager.setListener(new DingServiceCallback(DingService.this, intent.getCategories(),
                widgetId));
        boolean forceRefresh = intent.getBooleanExtra("EXTRA_IS_STATIC_REFRESH",
                false);
        String id = intent.getStringExtra("EXTRA_DING_ID");

        // Without an id or a known ding nothing is fetched and no broadcast is sent.
        if (null == id) {
            return;
        }
        DingInfo dingInfo = DingManager.getInstance(this).findDingById(id);
        if (dingInfo == null) {
            return;
        }

        // Only non-forced widget requests are throttled. Example with interval 1,800,000 ms, last
        // update 1,200,000 ms ago and time_out 60,000: 1,260,000 < 1,800,000, so it skips.
        if (!forceRefresh && widgetId != 0) {
            int interval = DingManager.getRefreshIntervalMillis(dingInfo);
            long updateTime = dingInfo.getDingAUpdateTime();

            if ((System.currentTimeMillis() - updateTime + getResources().getInteger(
                    R.integer.time_out)) < interval) {
                // Not time to load
                Message msg = Message.obtain();
                msg.what = 18;
                msg.arg1 = widgetId;

                sendResultBroadcast(msg, intent.getCategories());
                return;
            }
        }

        DingFetchTask task = null;
        // A forced refresh builds a refresh task, any other request a plain task.
        if (forceRefresh) {
            task = dataManager.createRefreshTask(dingInfo);
        } else {
            task = dataManager.createPlainTask(dingInfo);
        }
        task.setSourceType(widgetId);

        String idflag = intent.getStringExtra("EXTRA_WIDGET_ID_FLAG");
        task.setExtraParam(idflag);

        // run() is called directly, so the fetch and its callbacks happen before onHandleIntent
        // returns.
        task.run();
    } // onHandleIntent

} // DingService
