/*
 * A message handler for a DingWidgetHelper, with arg1 carrying the widget id. On message 16 it
 * looks up the ding at the widget's position and schedules an alarm for it through the helper's
 * scheduler. After every message, matched or not, it redraws that widget through the helper's
 * callback with the current ding list and a null action.
 */
package com.baidu.searchbox.widget;

import android.os.Handler;
import android.os.Message;

import com.baidu.searchbox.util.DingInfo;
import com.baidu.searchbox.util.DingManager;

import java.util.List;

class WidgetHandler extends Handler {

    final DingWidgetHelper owner;

    WidgetHandler(DingWidgetHelper ding) {
        owner = ding;
    }

    @Override
    public void handleMessage(Message message) {
        int widgetId = message.arg1;
        switch (message.what) {

            default:
                break;

            case 16:
                if (null != owner.context) {
                    List dings = DingManager.getInstance(owner.context).getDings();
                    int position = owner.findDingPosition(widgetId);
                    // With no dings there is nothing to schedule, and the widget is still redrawn
                    // below.
                    if ((dings != null) && (!dings.isEmpty())) {
                        DingInfo dingInfo = (DingInfo)dings.get(position);
                        owner.dingScheduler.scheduleAlarm(dingInfo, widgetId, owner.callback.getCategory());
                    }
                }
                break;
        }
        // Runs for every message, so an unmatched message still refreshes the widget.
        List currentDings = DingManager.getInstance(owner.context).getDings();
        owner.callback.updateWidget(owner.context, widgetId, currentDings, null);
    }

}
