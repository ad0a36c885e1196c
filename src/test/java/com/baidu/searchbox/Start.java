/*
 * The README's start command: starts the stand-in server, then the app under Robolectric as a
 * phone would, plays the steps given as -D options (listed in the README, in the order they run
 * here), and prints and draws what the screen shows.
 */
package com.baidu.searchbox;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs as one Robolectric test with native graphics, so drawing yields real pixels, on a 360×640
 * dp screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

    @Test
    public void start() throws Exception {
        // show() runs inside try, so the server's request log is printed even when a step throws.
        // Each request line gives the method, host, raw path and, when present, the raw query.
        try {
            show();
        } finally {
            for (stubs.server.Request request : stubs.server.StandInServer.start().requests) {
                System.out.println("Server got: " + request.method() + " " + request.host
                        + request.exchange.getRequestURI().getRawPath()
                        + (request.exchange.getRequestURI().getRawQuery() == null ? ""
                        : "?" + request.exchange.getRequestURI().getRawQuery()));
            }
        }
    }

    private void show() throws Exception {
        stubs.server.StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = intent();
        // With -Dwidget, the intent comes from the widget flow instead; null means no widget tap
        // started an activity and the widget was already printed. With -Dbroadcast, the built
        // intent is delivered as a broadcast, and the first activity it starts is shown.
        if (System.getProperty("widget") != null) {
            intent = placeWidget(app, System.getProperty("widget"));
            if (intent == null) {
                return;
            }
        } else if (Boolean.getBoolean("broadcast")) {
            deliver(app, intent);
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) {
                System.out.println("No activity started by the broadcast.");
                return;
            }
        }
        Activity activity = launch(intent);
        // Each step below runs the looper for -Dwait milliseconds, 3000 by default.
        run(Long.getLong("wait", 3000L));
        String speech = System.getProperty("speech");
        // Applies only if the app created a recognizer. "error:7" triggers onError with 7; any
        // other text is split on | into the recognition results, so "a|b" gives [a, b].
        if (speech != null && ShadowSpeechRecognizer.getLatestSpeechRecognizer() != null) {
            SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
            if (speech.startsWith("error:")) {
                shadowOf(recognizer).triggerOnError(Integer.parseInt(speech.substring(6)));
            } else {
                Bundle results = new Bundle();
                results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                        new ArrayList<String>(Arrays.asList(speech.split("\\|"))));
                shadowOf(recognizer).triggerOnResults(results);
            }
            run(500);
        }
        if (System.getProperty("type") != null) {
            // types into the screen's text box, word after word (a|b), showing what each brings
            for (String text : System.getProperty("type").split("\\|", -1)) {
                ((EditText) find(activity.getWindow().getDecorView(), EditText.class)).setText(text);
                run(Long.getLong("wait", 3000L));
                System.out.println("Typed " + text + ":");
                printTexts(activity.getWindow().getDecorView());
            }
        }
        String click = System.getProperty("click");
        // -Dclick names views of the activity here only when no widget was placed, since the
        // widget flow uses it for the widget's own views. A name not found in the activity is
        // looked up as an android id in the latest dialog.
        if (click != null && System.getProperty("widget") == null) {
            for (String name : click.split(",")) {
                int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
                View view = activity.findViewById(id);
                if (view == null) {
                    // a dialog's own button (button1 is the positive one)
                    view = ShadowDialog.getLatestDialog().findViewById(
                            activity.getResources().getIdentifier(name, "id", "android"));
                }
                view.performClick();
                run(Long.getLong("wait", 3000L));
            }
        }
        if (System.getProperty("row") != null) {
            // taps a row of the screen's list or grid
            AdapterView<?> list = (AdapterView<?>) find(activity.getWindow().getDecorView(), AdapterView.class);
            int row = Integer.getInteger("row");
            list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
            run(Long.getLong("wait", 3000L));
        }
        String location = System.getProperty("location");
        if (location != null) {
            // the network comes up, then the device gets its fix
            deliver(app, new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
            android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(Double.parseDouble(location.split(",")[0]));
            fix.setLongitude(Double.parseDouble(location.split(",")[1]));
            fix.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            run(Long.getLong("wait", 3000L));
        }
        WebView page = (WebView) find(activity.getWindow().getDecorView(), WebView.class);
        // A WebView here loads nothing by itself, so onPageFinished is called on its client
        // directly with its current URL.
        if (page != null && Boolean.getBoolean("finish")) {
            // the page finishes loading (a WebView here loads nothing by itself)
            shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
            run(Long.getLong("wait", 3000L));
        }
        if (page != null && System.getProperty("download") != null) {
            // the page offers a file for download
            shadowOf(page).getDownloadListener().onDownloadStart(System.getProperty("download"), "",
                    "attachment", "application/octet-stream", 0);
            run(Long.getLong("wait", 3000L));
        }
        if (System.getProperty("key") != null) {
            for (String name : System.getProperty("key").split(",")) {
                // A name such as BACK becomes KEYCODE_BACK. Each key sends a down and an up event
                // and then runs the looper.
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                run(Long.getLong("wait", 3000L));
            }
        }
        // Drains the started services: each one is built from its component class, created, and
        // sent startCommand with flags 0 and startId 1.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            // services the app starts run as the system would run them
            Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                    .asSubclass(android.app.Service.class), service).create().startCommand(0, 1);
            run(Long.getLong("wait", 3000L));
        }
        if (System.getProperty("next") != null) {
            // then the user opens another screen
            activity.startActivity(new Intent().setClassName(app, System.getProperty("next")));
        }
        // Follows at most three activity starts, launching and running each, then prints the last
        // activity reached.
        for (int i = 0; i < 3; i++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                break;
            }
            activity = launch(next);
            run(Long.getLong("wait", 3000L));
        }
        print(activity);
    }

    /**
     * Without -Daction, the intent is MAIN with the LAUNCHER category; it is always limited to the
     * app's package. -Dextras reads "k=v;n:i=3;f:b=true;r:id=list_settings". The suffix picks
     * boolean, int, or a resource id looked up in com.baidu.searchbox_gionee; anything else is a
     * string. The value is everything after the first '=', so it may itself contain '='.
     */
    private static Intent intent() {
        String action = System.getProperty("action");
        Intent intent = new Intent(action != null ? action : Intent.ACTION_MAIN);
        if (action == null) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (System.getProperty("data") != null) {
            intent.setData(Uri.parse(System.getProperty("data")));
        }
        if (System.getProperty("categories") != null) {
            for (String category : System.getProperty("categories").split(",")) {
                intent.addCategory(category);
            }
        }
        if (System.getProperty("extras") != null) {
            for (String extra : System.getProperty("extras").split(";")) {
                String key = extra.substring(0, extra.indexOf('='));
                String value = extra.substring(extra.indexOf('=') + 1);
                if (key.endsWith(":b")) {
                    intent.putExtra(key.substring(0, key.length() - 2), Boolean.parseBoolean(value));
                } else if (key.endsWith(":i")) {
                    intent.putExtra(key.substring(0, key.length() - 2), Integer.parseInt(value));
                } else if (key.endsWith(":id")) {
                    intent.putExtra(key.substring(0, key.length() - 3), RuntimeEnvironment.getApplication()
                            .getResources().getIdentifier(value, "id", "com.baidu.searchbox_gionee"));
                } else {
                    intent.putExtra(key, value);
                }
            }
        }
        if (System.getProperty("component") != null) {
            intent.setClassName(RuntimeEnvironment.getApplication(), System.getProperty("component"));
        }
        return intent;
    }

    /**
     * An intent without a component is resolved through the package manager to an activity class,
     * and it throws when nothing matches.
     */
    private static Activity launch(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                throw new IllegalArgumentException("No activity for " + intent);
            }
            component = new ComponentName(app, info.activityInfo.name);
        }
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Sends a broadcast as the system does: to each receiver whose filter matches. */
    private static void deliver(Application app, Intent intent) throws InterruptedException {
        ArrayList<ResolveInfo> receivers = new ArrayList<ResolveInfo>(
                app.getPackageManager().queryBroadcastReceivers(intent, 0));
        for (ResolveInfo receiver : receivers) {
            app.sendBroadcast(new Intent(intent).setClassName(app, receiver.activityInfo.name));
        }
        if (receivers.isEmpty()) {
            app.sendBroadcast(intent);
        }
        run(1000);
    }

    /**
     * The launcher's part: places the widget of the given provider, runs its configure screen
     * (picking list row -Dpick, default 0), taps the widget's views named in -Dclick (a,b), and
     * prints and draws what its RemoteViews show. Returns an activity a tap started, if any.
     */
    private static Intent placeWidget(Application app, String provider) throws Exception {
        ComponentName component = new ComponentName(app, provider);
        // The provider's meta-data names its appwidget-provider XML. The loop skips to the first
        // start tag, the root element, whose android attributes give initialLayout and configure.
        int xml = app.getPackageManager().getReceiverInfo(component, PackageManager.GET_META_DATA)
                .metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        XmlResourceParser parser = app.getResources().getXml(xml);
        while (parser.next() != XmlResourceParser.START_TAG) {
        }
        String ns = "http://schemas.android.com/apk/res/android";
        int layout = parser.getAttributeResourceValue(ns, "initialLayout", 0);
        String configure = parser.getAttributeValue(ns, "configure");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(Class.forName(provider).asSubclass(AppWidgetProvider.class), layout);
        if (configure != null) {
            Activity screen = Robolectric.buildActivity(Class.forName(configure).asSubclass(Activity.class),
                    new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClassName(app, configure)
                            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
            ListView list = (ListView) find(screen.getWindow().getDecorView(), ListView.class);
            // -Dpick picks the configure list row, 0 by default.
            int pick = Integer.getInteger("pick", 0);
            list.performItemClick(list.getAdapter().getView(pick, null, list), pick, list.getItemIdAtPosition(pick));
            // the alarm the configure screen sets for "now" goes off
            ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                // Only alarms due at or before now are delivered; later ones are left scheduled.
                if (alarm.getTriggerAtMs() <= System.currentTimeMillis()) {
                    deliver(app, shadowOf(alarm.operation).getSavedIntent());
                }
            }
        }
        run(Long.getLong("wait", 3000L));
        if (System.getProperty("click") != null) {
            for (String name : System.getProperty("click").split(",")) {
                // The count taken before the click limits handling to broadcasts this click sent.
                // Implicit ones, with no component, go through deliver so manifest receivers get
                // them. The sublist is copied because deliver adds more broadcasts to the list.
                int before = shadowOf(app).getBroadcastIntents().size();
                widgets.getViewFor(id).findViewById(app.getResources()
                        .getIdentifier(name, "id", app.getPackageName())).performClick();
                java.util.List<Intent> sent = shadowOf(app).getBroadcastIntents();
                for (Intent broadcast : new ArrayList<Intent>(sent.subList(before, sent.size()))) {
                    if (broadcast.getComponent() == null) {
                        deliver(app, broadcast);
                    }
                }
                run(Long.getLong("wait", 3000L));
                // The first click that starts an activity returns it, and any remaining names are
                // skipped.
                Intent started = shadowOf(app).getNextStartedActivity();
                if (started != null) {
                    return started;
                }
            }
        }
        View view = widgets.getViewFor(id);
        // Measured at exactly 320 px wide and at most 400 px high, then laid out at its measured
        // size for printing and drawing.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        System.out.println("Widget " + id + ": " + provider);
        printTexts(view);
        draw(view, null);
        return null;
    }

    /**
     * Depth-first, pre-order search: it returns the view itself when it matches, else the first
     * match among its children in order, or null.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper for the given time while the app's own threads do their work. */
    static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void print(Activity activity) throws Exception {
        // Prints the activity class and the visible texts, plus the latest toast text and a
        // dialog's texts when one is showing. That dialog is also drawn over the screen.
        System.out.println("Activity: " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        draw(root, dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null);
    }

    /** Draws the view, and a dialog's window centred over it, to target/screen.png (-Dscreen). */
    private static void draw(View root, View window) throws Exception {
        // -Dscreen overrides the path. The bitmap is at least 1×1, so an unlaid-out view still
        // draws. A dialog is centred: a root 720 px wide and a window 600 px wide shift it by 60
        // px.
        File file = new File(System.getProperty("screen", "target/screen.png"));
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (window != null) {
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped with its whole subtree. Each non-empty text prints
        // its id's entry name, "-" when it has no id, or the number when the name lookup throws.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            System.out.println("  page: " + ((WebView) view).getUrl());
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                String name = "-";
                if (view.getId() != View.NO_ID) {
                    try {
                        name = view.getResources().getResourceEntryName(view.getId());
                    } catch (RuntimeException e) {
                        name = String.valueOf(view.getId());
                    }
                }
                System.out.println("  " + name + ": " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
