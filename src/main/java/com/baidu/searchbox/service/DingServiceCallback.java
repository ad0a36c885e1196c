/*
 * Turns the results of one DingFetchTask into broadcasts for the single widget and categories
 * given at construction. Each reported event is sent through DingService.sendResultBroadcast with
 * the widget id in arg1 and a result code in what. addRecord and removeItem stamp the ding with
 * the current time and save it through DingManager. That stamp is the update time DingService
 * later checks against the refresh interval. Callbacks not used by this path do nothing.
 */
package com.baidu.searchbox.service;

import android.os.Message;

import com.baidu.searchbox.DataCallback;
import com.baidu.searchbox.database.DingHolder;
import com.baidu.searchbox.util.DingInfo;
import com.baidu.searchbox.util.DingManager;

import java.util.Set;

class DingServiceCallback implements DataCallback {
    final DingService service;
    Set categories;
    /**
     * Copied into arg1 of every message so the broadcast reaches the widget that made the request.
     */
    int appWidgetId;

    public DingServiceCallback(DingService dingService, Set categories, int appWidgetId) {
        service = dingService;
        this.categories = categories;
        this.appWidgetId = appWidgetId;
    }

    @Override
    public void load() {
        // Dont support yet
    }

    @Override
    public void clear() {
        // Sends code 15 with no payload, the same broadcast removeRecord sends.
        Message msg = Message.obtain();
        msg.arg1 = this.appWidgetId;
        msg.what = 15;
        service.sendResultBroadcast(msg, categories);
    }

    @Override
    public void addRecord(DingHolder record) {
        DingInfo dingInfo = record.getDingInfo();

        // The timestamp must be saved before broadcasting so a request arriving right after is
        // judged against the new time.
        dingInfo.setDingAUpdateTime(System.currentTimeMillis());
        DingManager.getInstance(service).updateDing(dingInfo);

        Message msg = Message.obtain();
        msg.arg1 = appWidgetId;
        // Code 16 carries the updated DingInfo in obj.
        msg.what = 16;
        msg.obj = dingInfo;

        service.sendResultBroadcast(msg, categories);
    }

    @Override
    public void removeRecord(String key) {
        Message msg = Message.obtain();
        msg.arg1 = appWidgetId;
        msg.what = 15;
        service.sendResultBroadcast(msg, categories);
    }

    @Override
    public void updateRecord(String key, String content) {
        // Dont support yet
    }

    @Override
    public void saveRecord(String title, String link, boolean isUpdate) {
        // Dont support yet
    }

    @Override
    public void saveData(String key, byte[] content) {
        // Dont support yet
    }

    @Override
    public void queryRecord(String content) {
        // Dont support yet
    }

    @Override
    public void removeItem(DingHolder record) {
        DingInfo dingInfo = record.getDingInfo();
        // Like addRecord, but sends code 17 with the DingInfo in obj.
        dingInfo.setDingAUpdateTime(System.currentTimeMillis());
        DingManager.getInstance(service).updateDing(dingInfo);

        Message msg = Message.obtain();
        msg.arg1 = appWidgetId;
        msg.what = 17;
        msg.obj = dingInfo;

        service.sendResultBroadcast(msg, categories);
    }

}
