/*
 * Base class for the app's activities, holding static state that every subclass shares: a stack of
 * live activities, a count of resumed ones and a single WebView. The lifecycle callbacks update
 * this state, so the app counts as backgrounded only when no subclass is resumed. At that point
 * onPause pauses WebView timers, and onStop flushes statistics, marks the app stopped and sets a
 * wake-up alarm. On the next resume a delayed handler message is posted. Static helpers gate a
 * once-a-day speed test and start a cache-loading thread.
 */
package com.baidu.searchbox;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.baidu.searchbox.common.NetworkUtils;
import com.baidu.searchbox.common.SwitchConfig;
import com.baidu.searchbox.database.SearchCategoryControl;
import com.baidu.searchbox.prompt.PromptListener;
import com.baidu.searchbox.ui.SearchBoxStateInfo;
import com.baidu.searchbox.ui.Workspace;
import com.baidu.searchbox.usrevent.StatisticManager;
import com.baidu.searchbox_gionee.R;

import java.util.LinkedList;

public class BaseActivity extends Activity {
    /**
     * Ordered oldest to newest; an activity is added on create and removed on destroy.
     */
    private static LinkedList activityStack = new LinkedList();
    /**
     * Raised in onResume and lowered in onPause of every subclass, so it counts resumed activities
     * across the whole app.
     */
    private static int resumedCount = 0;
    private static boolean shouldRunSpeedTest = true;
    private static boolean wasStopped;
    private static WebView webView;
    private Handler handler;

    public BaseActivity() {
        handler = new BaseActivityHandler(this);
    }

    /**
     * Removing before adding moves an existing entry to the tail instead of adding a duplicate.
     */
    public static void bringToFront(Activity activity) {
        activityStack.remove(activity);
        activityStack.add(activity);
    }

    public static void onAppStart(Context context) {
    }

    public static void startBackgroundTask(Context context, PromptListener promptListener) {
        CacheLoadRunnable runnable = new CacheLoadRunnable(context, promptListener);
        (new Thread(runnable)).start();
    }

    public static void setWasStopped(boolean flag) {
        wasStopped = flag;
    }

    /**
     * When the last activity goes, a true shouldRunSpeedTest leads to onAppStart; a false one
     * skips that call once and is reset to true.
     */
    public static void onActivityDestroyed(Activity activity) {
        activityStack.remove(activity);
        if (activityStack.isEmpty()) {
            if (shouldRunSpeedTest) {
                onAppStart(activity.getApplicationContext());
            } else {
                shouldRunSpeedTest = true;
            }
        }
    }

    public static void startNetSpeedTest(Context context) {
        // isSpeedTestDue is evaluated only when a network is available, so the stored run time is
        // not used up while offline.
        if (NetworkUtils.isNetworkAvailable(context) && isSpeedTestDue(context)) {
            PrefetchRunnable prefetchrunnable = new PrefetchRunnable(context);
            Thread thread = new Thread(prefetchrunnable);
            thread.setName("NetSpeedTest");
            thread.start();
        }
    }

    public static boolean isAppResumed() {
        return resumedCount > 0;
    }

    public static void applySearchCategory(Context context) {
        // The application object must be a SearchBox; the searchable type at index 0 becomes the
        // current one.
        SearchCategoryControl searchcategorycontrol = ((SearchBox) context.getApplicationContext()).getCategoryControl();
        SearchBoxStateInfo.getInstance(context).setSearchableType(searchcategorycontrol.getTypeAt(0));
    }

    public static boolean isWasStopped() {
        return wasStopped;
    }

    // The speed test runs at most once a day; the last run time is stored when it is due.
    private static boolean isSpeedTestDue(Context context) {
        if (!SwitchConfig.isEnabled("net_speed_test_switch", true, context)) {
            return false;
        }
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        long lastTestTime = sharedpreferences.getLong("last_test_time", 0L);
        long now = System.currentTimeMillis();
        // The threshold is a day. With no stored time the default 0 makes the difference
        // the whole current time, so a first check passes. The time is stored as soon as a run is
        // judged due, before the test thread starts.
        if (now - lastTestTime > DateUtils.DAY_IN_MILLIS) {
            android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putLong("last_test_time", now);
            editor.commit();
            return true;
        } else {
            return false;
        }
    }

    protected WebView getWebView() {
        // Created lazily with the application context, so one WebView outlives any single
        // activity; pausing or resuming its timers affects all WebViews in the process.
        if (webView == null) {
            webView = new WebView(getApplicationContext());
        }
        return webView;
    }

    protected void setupIntroduction(int imageIds[], android.view.View.OnClickListener closeListener, Bundle bundle) {
        setContentView(R.layout.introduction);
        Workspace workspace = (Workspace) findViewById(R.id.workspace);
        ViewGroup dotsLayout = (ViewGroup) findViewById(R.id.dots_layout);
        boolean executeWhileSnapOut = false;
        boolean enableClose = false;
        if (bundle != null) {
            enableClose = bundle.getBoolean("KEY_ENABLE_CLOSE", false);
            executeWhileSnapOut = bundle.getBoolean("KEY_EXECUTE_WHILE_SNAP_OUT", false);
        }
        workspace.setOverscrollEnabled(executeWhileSnapOut);
        Bundle dotsBundle = new Bundle();
        dotsBundle.putInt("KEY_POINT_MARGIN", getResources().getDimensionPixelSize(R.dimen.workspace_dot_margin));
        Workspace.setupDots(dotsLayout, imageIds.length, 0, dotsBundle);
        for (int i = 0; i < imageIds.length; i++) {
            View view = getLayoutInflater().inflate(R.layout.introduction_item, null);
            workspace.addView(view);
            ImageView imageView = (ImageView) view.findViewById(R.id.introduction_image_view);
            // An OutOfMemoryError while loading one image is swallowed, which leaves that page
            // blank and lets the others load.
            try {
                imageView.setImageResource(imageIds[i]);
            } catch (OutOfMemoryError outofmemoryerror) {
            }
            View closeView = view.findViewById(R.id.introduction_close);
            // Without KEY_ENABLE_CLOSE only the last page keeps its close view. With three images,
            // pages 0 and 1 hide it and page 2 gets the listener.
            if (i < imageIds.length - 1 && !enableClose) {
                closeView.setVisibility(View.GONE);
            } else {
                closeView.setOnClickListener(closeListener);
            }
        }

        workspace.setWorkspaceListener(new WorkspaceCallback(this, dotsLayout, imageIds, dotsBundle));
        workspace.setPageListener(new WorkspaceClickCallback(this, imageIds, closeListener, workspace, dotsLayout, dotsBundle));
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        bringToFront(this);
    }

    protected void onDestroy() {
        super.onDestroy();
        onActivityDestroyed(this);
    }

    protected void onPause() {
        super.onPause();
        resumedCount--;
        // When the app switches between two of its activities the count can briefly reach zero
        // here, because the next one resumes after this pause; its onResume restarts the timers.
        if (!isAppResumed()) {
            getWebView().pauseTimers();
        }
    }

    protected void onResume() {
        super.onResume();
        resumedCount++;
        // wasStopped is set by onStop, so message 1 is posted only on the first resume after the
        // app went to the background.
        if (isWasStopped()) {
            handler.sendEmptyMessageDelayed(1, 5000L);
            setWasStopped(false);
        }
        getWebView().resumeTimers();
    }

    protected void onStop() {
        super.onStop();
        // Android resumes the next activity before stopping the previous one, so this block runs
        // only when the app has no resumed activity left.
        if (!isAppResumed()) {
            StatisticManager.getInstance(getApplicationContext()).flush();
            setWasStopped(true);
            // Removing a pending message 1 means it fires only if the app stays in front for the
            // full five seconds.
            if (handler.hasMessages(1)) {
                handler.removeMessages(1);
            }
            AlarmManager alarmmanager = (AlarmManager) getSystemService("alarm");
            Intent intent = new Intent("com.baidu.searchbox.action.START_ALARM");
            PendingIntent pendingintent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);
            // Type 1 is RTC_WAKEUP, so the START_ALARM broadcast is delivered one second from now
            // even if the device sleeps. An equal PendingIntent replaces any alarm already set
            // with it.
            alarmmanager.set(1, 1000L + System.currentTimeMillis(), pendingintent);
        }
    }

}
