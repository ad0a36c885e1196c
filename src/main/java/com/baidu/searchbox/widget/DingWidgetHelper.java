/*
 * Drives the ding widgets of one AppWidgetProvider. It maps each widget id to the ding it shows
 * and moves that mapping on next and previous clicks. It schedules or cancels each widget's
 * refresh alarm through AlarmScheduler and starts the ding service to fetch new content. The
 * provider passes its received intents to onReceiveIntent, which dispatches on the action and
 * calls CategoryWidgetUpdater to redraw and to get the widget category. The widget-to-ding mapping
 * and the alarm-running flag are stored in the default SharedPreferences, under keys that end with
 * the provider's class name.
 */
package com.baidu.searchbox.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.searchbox.BaseActivity;
import com.baidu.searchbox.dingtimer.AlarmScheduler;
import com.baidu.searchbox.location.LocationManager;
import com.baidu.searchbox.usrevent.StatisticManager;
import com.baidu.searchbox.util.CursorUtils;
import com.baidu.searchbox.util.DingInfo;
import com.baidu.searchbox.util.DingManager;
import com.baidu.searchbox.util.SearchParams;
import com.baidu.searchbox_gionee.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class DingWidgetHelper {
    private static final String TAG = DingWidgetHelper.class.getSimpleName();
    
    /**
     * Ten view ids in order img0 to img9, so an index from 0 to 9 picks one image slot.
     */
    static final int[] IMAGE_IDS = {
        R.id.img0,
        R.id.img1,
        R.id.img2,
        R.id.img3,
        R.id.img4,
        R.id.img5,
        R.id.img6,
        R.id.img7,
        R.id.img8,
        R.id.img9
     };
    
    /**
     * Used for preferences, system services and DingManager lookups; the methods that also take a
     * Context parameter use that parameter instead for some calls.
     */
    Context context;
    /**
     * Schedules and cancels the per-widget refresh alarm, keyed by widget id and the callback's
     * category.
     */
    AlarmScheduler dingScheduler = null;
    /**
     * Supplies the widget category used in intents and alarms, and redraws a widget after its ding
     * changes.
     */
    CategoryWidgetUpdater callback;
    /**
     * Per helper instance, so a new helper registers the screen receiver again on its first
     * received intent.
     */
    private boolean receiverRegistered;
    /**
     * While true, saveCurDingId puts the value but skips commit; set by beginBatch and cleared by
     * endBatch.
     */
    private boolean deferCommit;
    /** The one editor that saveCurDingId puts into while a batch is open. */
    private SharedPreferences.Editor batchEditor;
    /**
     * Messages are passed straight to handleMessage, so they run on the calling thread and are
     * never queued.
     */
    private Handler handler = new WidgetHandler(this);
    private AppWidgetProvider widgetProvider;

    public DingWidgetHelper(Context context, AppWidgetProvider widgetProvider,
            CategoryWidgetUpdater callback) {
        this.context = context;
        // Each helper owns its own scheduler, built from the same context.
        this.dingScheduler = new AlarmScheduler(context);
        this.widgetProvider = widgetProvider;
        this.callback = callback;
    }
    
    /**
     * create pending intent
     * @param context 
     * @param widgetId
     * @param cls, class of the activity to be started
     * @param action, action of the intent
     * @param category, category of the intent
     * @return pending intent
     */
    public static PendingIntent createActivityPendingIntent(Context context, int widgetId, 
            Class cls, String action, String category) {
        Set<String> categories = new HashSet<String>();
        categories.add(category);
        return createActivityPendingIntent(context, widgetId, cls, action, categories);
    }

    /**
     * create pending intent
     * @param context 
     * @param widgetId
     * @param cls, class of the activity to be started
     * @param action, action of the intent
     * @param categories, set of category of the intent
     * @return pending intent
     */
    public static PendingIntent createActivityPendingIntent(Context context, int widgetId, 
            Class cls, String action, Set<String> categories) {
        // With a null cls the component stays unset and the intent resolves by action and
        // categories within this package only.
        Intent intent = new Intent();
        if (cls != null) {
            intent.setClass(context, cls);
        }
        intent.setPackage(context.getPackageName());
        if (action != null) {
            intent.setAction(action);
        }
        for (String category : categories) {
            intent.addCategory(category);
        }
        // The request code is always 0, so this per-widget data URI is what keeps the
        // PendingIntents of different widgets apart; without it, widget 3 and widget 7 would share
        // one PendingIntent and its extras.
        intent.setData(Uri.parse("widgetid://" + widgetId));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Flags are 0, so if a matching PendingIntent already exists it is returned with its
        // original extras.
        return PendingIntent.getActivity(context, 0, intent, 0);
    }
    

    /**
     * create pending intent
     * @param context 
     * @param widgetId
     * @param dingId, ding's id 
     * @param action, action of the intent the pending intent will sent
     * @param category, category of the intent the pending intent will sent
     * @return pending intent
     */
    public static PendingIntent createBroadcastPendingIntent(Context context, int widgetId,
            String dingId, String action, String category) {
        Set<String> categories = new HashSet<String>();
        categories.add(category);
        return createBroadcastPendingIntent(context, widgetId, dingId, action, categories);
    }    
    /**
     * create pending intent
     * @param context 
     * @param widgetId
     * @param dingId, ding's id 
     * @param action, action of the intent the pending intent will sent
     * @param categories, set of category of the intent the pending intent will sent
     * @return pending intent
     */
    public static PendingIntent createBroadcastPendingIntent(Context context, int widgetId,
            String dingId, String action, Set<String> categories) {
        Intent dingIntent = createWidgetIntent(context, widgetId, dingId, action, categories);
        // A distinct dingId gives a distinct data URI, and therefore a distinct PendingIntent, for
        // the same widget.
        return PendingIntent.getBroadcast(context, 0, dingIntent, 0);
    }
    
    /**
     * Suffixing the provider's simple class name keeps keys apart between providers that share the
     * default preferences; for a provider class named P and widget 7 the ding key becomes
     * KEY_CUR_DING_ID_P7.
     */
    private String buildPrefKey(String keyNamePart) {
        return keyNamePart + widgetProvider.getClass().getSimpleName();
    }
    
    /**
     * widget create intent 
     * @param context
     * @param widgetId, the widget's id, 
     *              note that it will be added to data field in the inteitn
     * @param dingId, ding' id
     *              note that it will be added to data field in the inteitn
     * @param action, intent's action
     * @param category, widget's category
     */
    public static Intent createWidgetIntent(Context context, int widgetId, String dingId, 
            String action, String category) {
        Set<String> categories = new HashSet<String>();
        categories.add(category);
        return createWidgetIntent(context, widgetId, dingId, action, categories);
    }
    
    /**
     * widget create intent 
     * @param context
     * @param widgetId, the widget's id, 
     *              note that it will be added to data field in the inteitn
     * @param dingId, ding' id
     *              note that it will be added to data field in the inteitn
     * @param action, intent's action
     * @param categories, set of widget's category
     */
    public static Intent createWidgetIntent(Context context, int widgetId, String dingId, 
            String action, Set<String> categories) {
        // Action may be null here, since the Intent constructor accepts it and later lookups go by
        // data and categories.
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        for (String category : categories) {
            intent.addCategory(category);
        }
        String uri = "widgetid://" + widgetId;
        intent.setData(Uri.parse(dingId != null ? uri + "/" + dingId : uri));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        if (dingId != null) {
        	intent.putExtra("KEY_WIDGET_DING_ID", dingId);
        }
        return intent;
    }
    
    /**
     * Logs a statistic event only for the TRANSPARENT and WOOD categories; any other category, or
     * no category, logs nothing.
     */
    private void recordCategoryStatistic(Context context, Intent intent) {
        String category = CursorUtils.getCategoryFromIntent(context, intent);
        if (!TextUtils.isEmpty(category)) {
            String ubId = null;
            if (category.equals("com.baidu.searchbox.category.TRANSPARENT")) {
                ubId = "011303";
            } else if (category.equals("com.baidu.searchbox.category.WOOD")) {
                ubId = "011403";
            }
            if (!TextUtils.isEmpty(ubId)) {
                StatisticManager statisticManager = StatisticManager.getInstance(context);
                statisticManager.log(statisticManager.createEvent(ubId));
            }
        }
    }
    
    /**
     * Instead of logging directly, schedules a STATISTIC broadcast for the intent's category one
     * second from now.
     */
    private void scheduleStatisticBroadcast(Context context, Intent intent) {
        String category = CursorUtils.getCategoryFromIntent(context, intent);
        if (!TextUtils.isEmpty(category)) {
            String ubId = null;
            if (category.equals("com.baidu.searchbox.category.ANALOG")) {
                ubId = "011509";
            } else if (category.equals("com.baidu.searchbox.category.DIGITAL")) {
                ubId = "011611";
            } else if (category.equals("com.baidu.searchbox.category.TRANSPARENT")) {
                ubId = "011308";
            } else if (category.equals("com.baidu.searchbox.category.WOOD")) {
                ubId = "011408";
            }
            if (!TextUtils.isEmpty(ubId)) {
                Intent statisticIntent = new Intent("com.baidu.searchbox.action.STATISTIC");
                statisticIntent.setPackage(context.getPackageName());
                // The data URI carries the widget id, defaulting to 0 when the extra is missing,
                // so statistic alarms for different widgets do not replace each other.
                statisticIntent.setData(Uri.parse("widgetid://" + 
                        intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)));
                statisticIntent.putExtra("ubId", ubId);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(
                        context, 0, statisticIntent, 0);
                long now = System.currentTimeMillis();
                AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                // RTC does not wake the device, so while it sleeps the broadcast waits until it
                // next wakes.
                am.set(AlarmManager.RTC, now + 1 * 1000, pendingIntent);
            }             
        }
    }

    private SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
    
    private SharedPreferences.Editor getPrefsEditor() {
        return getPrefs().edit();
    }

    
    private NetworkInfo getNetworkInfo() {
        ConnectivityManager connectivity = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service counts as no network, because isNetworkAvailable treats null as
        // unavailable.
        if (connectivity == null) {
            return null;
        }
        return connectivity.getActiveNetworkInfo();
    }
    
    /**
     * find the postion of the mapping ding id for the widget
     * @param widgetId, widget's id
     * @return
     */
    public int findDingPosition(int widgetId) {
        String dingId = getCurDingId(widgetId);
        int position = DingManager.getInstance(context).indexOfId(dingId);
        return position;
    }
    
    /**
     * refresh the ding content,
     * it will send a ding service intent to refresh ding's content
     * @param dingPos, ding's position
     * @param isStatic, true for a manual refresh, false for an alarm one
     * @param widgetId, the widget's id
     */
    public void refreshDing(int dingPos, boolean isStatic, int widgetId) {
        List<DingInfo> dingList = DingManager.getInstance(context).getDings();
        if (!dingList.isEmpty()) {
            DingInfo ding = dingList.get(dingPos);
            String updateUrl = ding.getUpdateUrl();
            if (!TextUtils.isEmpty(updateUrl)) {
                SearchParams searchParams = SearchParams.getInstance(context);
                updateUrl = searchParams.appendCommonParams(updateUrl);

                // add location to update url
                if (updateUrl.contains("action=query")) {
                    searchParams.appendLocation(updateUrl);
                }
                if (!isScreenOn()) {
                    Log.d(TAG, "=========widget ding lcd off");
                    Message msg = handler.obtainMessage(18);
                    msg.arg1 = widgetId;
                    handler.handleMessage(msg);
                } else if (!isNetworkAvailable()) {
                    Log.d(TAG, "net work error");
                    Message msg = handler.obtainMessage(15);
                    msg.arg1 = widgetId;
                    handler.handleMessage(msg);
                } else {
                    Intent dingIntent = createWidgetIntent(context, widgetId, null, 
                            "com.baidu.searchbox.action.DING_SERVICE", callback.getCategory());
                    dingIntent.putExtra("EXTRA_DING_ID", ding.getDingId());
                    dingIntent.putExtra("EXTRA_IS_STATIC_REFRESH", isStatic);
                    // Passes on the widget's stored statistic flag; it is null when none is
                    // stored.
                    dingIntent.putExtra("EXTRA_WIDGET_ID_FLAG", (String) 
                            CursorUtils.getWidgetValue(context, widgetId, 
                                    "WIDGET_STATISTIC_FLAG", null));
                    context.startService(dingIntent);
                }
            } else {
                Message msg = handler.obtainMessage(18);
                msg.arg1 = widgetId;
                handler.handleMessage(msg);
            }
        }
    }
    
    /**
     * enables the alarms
     * @param context
     */
    public void onEnabled(Context context) {
        setAlarmsEnabled(true);
    }
    
    /**
     * set the alarm for the widget instance and save the ding's id mapping for the widget
     * @param context
     * @param appWidgetManager
     * @param widgetId, current handled widget's id
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        if (widgetId != 0) {
        	List<DingInfo> dings = DingManager.getInstance(context).getDings();
            if (!BaseActivity.isAppResumed()) {
                int dingPos = findDingPosition(widgetId);
                if (dingPos >= 0 && dingPos <= dings.size() - 1) {
                    if (dings != null && !dings.isEmpty()) {
                        dingScheduler.scheduleAlarm(dings.get(dingPos), widgetId, callback.getCategory());
                    }
                    saveCurDingId(
                            DingManager.getInstance(context).getIdAt(dingPos), widgetId);
                } 
            }
        }
    }
    
    /**
     * dispatch the received intent, do corresponding action
     * @param context
     * @param intent
     */
    public void onReceiveIntent(Context context, Intent intent) {
        if (!receiverRegistered) {
            // Semi-ghetto way to listen for screen changing state
            IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            screenFilter.addAction(Intent.ACTION_USER_PRESENT);
            context.getApplicationContext().registerReceiver(widgetProvider, screenFilter);
            receiverRegistered = true;
            setAlarmRunning(true);
            setScreenState(true);
        }

        // Get all ids
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        ComponentName thisWidget = new ComponentName(context, widgetProvider.getClass());
        // Ids of every instance of this provider, used by the alarm and user-present branches that
        // act on all widgets.
        int[] widgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        
        // The widget that sent the intent; 0 when the extra is missing.
        int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        List<DingInfo> dings = DingManager.getInstance(context).getDings();
        int size = dings.size();
        String action = intent.getAction();
        if (action.equals("com.baidu.searchbox.action.WIDGET_NEXT")) {
            // next button click event
            int dingPos = findDingPosition(widgetId);
            // Runs only when the stored ding is in the list. With 3 dings, position 2 wraps to 0,
            // and any other position moves forward by one.
            if (dingPos >= 0 && dingPos <= size - 1) {
                if (dingPos < size - 1) {
                    dingPos++;
                } else if (dingPos == size - 1) {
                    dingPos = 0;
                }
                // The new id is saved before the redraw, so the callback can read the new ding
                // through getCurDingId.
                saveCurDingId(DingManager.getInstance(context).getIdAt(dingPos), widgetId);

                callback.updateWidget(context, widgetId, dings, action);
                if (dings != null && !dings.isEmpty()) {
                    dingScheduler.scheduleAlarm(dings.get(dingPos), widgetId, callback.getCategory());
                }
                scheduleStatisticBroadcast(context, intent);
            } 
        } else if (action.equals("com.baidu.searchbox.action.WIDGET_PRE")) {
            int dingPos = findDingPosition(widgetId);
            // The same range check as for next, moving back instead; with 3 dings, position 0
            // wraps to 2.
            if (dingPos >= 0 && dingPos <= size - 1) {
                if (dingPos > 0) {
                    dingPos--;
                } else if (dingPos == 0) {
                    dingPos = size - 1;
                }
                saveCurDingId(DingManager.getInstance(context).getIdAt(dingPos), widgetId);

                callback.updateWidget(context, widgetId, dings, action);
                if (dings != null && !dings.isEmpty()) {
                    dingScheduler.scheduleAlarm(dings.get(dingPos), widgetId, callback.getCategory());
                }
                scheduleStatisticBroadcast(context, intent);
            }
        } else if (action.equals("com.baidu.searchbox.action.WIDGET_REFRESH")) {
            // refresh button's click event
            if (!CursorUtils.isLocationBlocked(context)) {
                LocationManager.getInstance(context).requestLocation();
                callback.updateWidget(context, widgetId, dings, action);
                refreshDing(findDingPosition(widgetId), true, widgetId);
            }
            recordCategoryStatistic(context, intent);
        } else if (action.equals("com.baidu.searchbox.action.START_ALARM")) {
            setAlarmRunning(true);
            // Writes inside the loop go through saveCurDingId while deferCommit is set, so none of
            // them are committed one by one.
            if (hasWidgetInstances() && widgetIds != null) {
                beginBatch();
                for (int curWgtId : widgetIds) {
                    callback.updateWidget(context, curWgtId, dings, action);
                    int dingPos = findDingPosition(curWgtId);
                    saveCurDingId(DingManager.getInstance(context).getIdAt(dingPos), curWgtId);

                    if (dings != null && !dings.isEmpty()) {
                        // dingPos comes from the stored id, so a widget whose ding is missing from
                        // the list reaches get with that index.
                        dingScheduler.scheduleAlarm(dings.get(dingPos), curWgtId, callback.getCategory());
                    }
                }
                endBatch();
            }
        } else if (action.equals("com.baidu.searchbox.action.CANCEL_ALARM")) {
            // Cleared first so the user-present branch stops rescheduling; each widget's alarm is
            // then cancelled by category.
            setAlarmRunning(false);
            if (widgetIds != null) {
                for (int curWgtId : widgetIds) {
                    dingScheduler.cancelAlarm(curWgtId, callback.getCategory());
                }
            }
        } else if (action.equals("com.baidu.searchbox.action.WIDGET_ALARM")) {
            boolean shouldRefresh = DingManager.getInstance(context).shouldRefresh();
            if (shouldRefresh && !CursorUtils.isLocationBlocked(context)) {
                callback.updateWidget(context, widgetId, dings, action);
                refreshDing(findDingPosition(widgetId), false, widgetId);
            } else {
                // This implicit broadcast carries no package or widget id; when it reaches this
                // receiver, the CANCEL_ALARM branch cancels every widget's alarm.
                context.sendBroadcast(new Intent("com.baidu.searchbox.action.CANCEL_ALARM"));
            }
        } else if (action.equals("com.baidu.searchbox.ACTION_UPDATE_WIDGET")) {
            // Sent by the ding manager after a removal or a move: every widget redraws.
            if (widgetIds != null) {
                for (int curWgtId : widgetIds) {
                    callback.updateWidget(context, curWgtId, dings, action);
                }
            }
        } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            // LCD off
            setScreenState(false);
        } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
            // LCD on
            setScreenState(true);
            // Reschedules alarms after unlock only if they were running, so alarms stopped by
            // CANCEL_ALARM stay stopped.
            if (isAlarmRunning() && hasWidgetInstances() && widgetIds != null) {
                // user present
                for (int curWgtId : widgetIds) {
                    callback.updateWidget(context, curWgtId, dings, action);
                    int dingPos = findDingPosition(curWgtId);
                    if (dings != null && !dings.isEmpty()) {
                        dingScheduler.scheduleAlarm(dings.get(dingPos), curWgtId, callback.getCategory());
                    }
                }
            }
        } else if (action.equals("com.baidu.searchbox.action.SERVICE_MSG")) {
            // The ding's service result code becomes the message's what, and the widget's current
            // ding is attached as obj.
            DingInfo ding = dings.get(findDingPosition(widgetId));
            Message msg = handler.obtainMessage();
            msg.what = intent.getIntExtra("EXTRA_QUERY_RESULT", 0);
            msg.arg1 = widgetId;
            msg.obj = ding;
            handler.handleMessage(msg);
        }    
    }
    
    /**
     * calcel the specified widgets' alarms
     * @param context 
     * @param ids
     */
    public void cancelWidgets(Context context, int[] ids) {
        // ids must not be null; each id's alarm is cancelled under the callback's category.
        for (int curWidgetId : ids) {
            dingScheduler.cancelAlarm(curWidgetId, callback.getCategory());
        }
    }
    
    /**
     * store widget instance's ding id mapping
     * @param dingId 
     * @param widgetId
     */
    public void saveCurDingId(String dingId, int widgetId) {
        SharedPreferences.Editor editor = deferCommit ? batchEditor : getPrefsEditor();
        editor.putString(buildPrefKey("KEY_CUR_DING_ID_") + widgetId, dingId);
        if (!deferCommit) {
            // Commits at once unless a batch is open.
            editor.commit();
        }
    }
    
    public void setScreenState(boolean screenOn) {
    }
    public boolean isScreenOn(){
        // Read directly from PowerManager each time, so refreshDing sees the live screen state.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);  
        return pm.isScreenOn();
    }

    public String getCurDingId(int widgetId) {
        // Returns null when no ding has been stored for the widget yet.
        return getPrefs().getString(buildPrefKey("KEY_CUR_DING_ID_") + widgetId, null);
    }


    /**
     * disables the alarms, cancels each widget's alarm and resets its ding to the first one
     * @param context 
     */
    public void onDisabled(Context context) {
        setAlarmsEnabled(false);
        // stop alarms
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, widgetProvider.getClass());
        int[] widgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        for (int curWidgetId : widgetIds) {
            dingScheduler.cancelAlarm(curWidgetId, callback.getCategory());
            saveCurDingId(
                    DingManager.getInstance(context).getIdAt(0), curWidgetId);
        }
    }
    
    /**
     * store alarm running status, read it from isAlarmRunning
     * @param alarmRunning
     */
    public void setAlarmRunning(boolean alarmRunning) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putBoolean(buildPrefKey("KEY_ALARM_RUNNING"), alarmRunning);
        // Always committed at once, even inside a batch.
        editor.commit();
    }
    
    /**
     * read alarm running status stored by setAlarmRunning
     */
    public boolean isAlarmRunning() {
        // Defaults to false when the flag was never stored.
        return getPrefs().getBoolean(buildPrefKey("KEY_ALARM_RUNNING"), false);
    }    
    public void setAlarmsEnabled(boolean enable) {
    }
    
    public boolean hasWidgetInstances() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, widgetProvider.getClass());
        int[] widgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        return widgetIds != null && widgetIds.length > 0;
    }
    
    /**
     * Until endBatch, saveCurDingId puts values without committing them.
     */
    public void beginBatch() {
        // defer commit
        batchEditor = getPrefsEditor();
        deferCommit = true;
    }

    public void endBatch() {
        if (deferCommit) {
            batchEditor.commit();
        }
        // Cleared after the commit, so later saves commit at once again.
        deferCommit = false;
    }
    
    public boolean isNetworkAvailable() {
        NetworkInfo info = getNetworkInfo();
        // Needs an active network that reports itself available; no active network counts as
        // unavailable.
        return info != null && info.isAvailable();

    }
}
