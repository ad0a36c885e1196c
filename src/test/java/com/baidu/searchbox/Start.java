/*
 * Starts the app under Robolectric as a phone would and prints what the screen shows. Run with
 *   mvn -q -P '!partial' test -Dtest=Start [-D...]
 * The stand-in server starts first and the JVM's proxy points at it. The intent comes from
 * -Daction (default MAIN + LAUNCHER), -Ddata (URI), -Dcategories (a,b), -Dextras
 * (key=value;flag:b=true;n:i=3), -Dcomponent (class name), or -Dbroadcast=true to send it to the
 * app's receivers and widget providers instead. -Dspeech=first|second or -Dspeech=error:<code>
 * answers the voice recognizer; -Dclick=<id name> taps that view. Activities the screen starts
 * are followed. The screen (with any dialog) is printed, text views by id name, and drawn to
 * target/screen.png (-Dscreen=path).
 */
package com.baidu.searchbox;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

    @Test
    public void start() throws Exception {
        stubs.server.StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = intent();
        if (Boolean.getBoolean("broadcast")) {
            ArrayList<ResolveInfo> receivers = new ArrayList<ResolveInfo>(
                    app.getPackageManager().queryBroadcastReceivers(intent, 0));
            for (ResolveInfo receiver : receivers) {
                app.sendBroadcast(new Intent(intent).setClassName(app, receiver.activityInfo.name));
            }
            if (receivers.isEmpty()) {
                app.sendBroadcast(intent);
            }
            run(1000);
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) {
                System.out.println("No activity started by the broadcast.");
                return;
            }
        }
        Activity activity = launch(intent);
        run(Long.getLong("wait", 3000L));
        String speech = System.getProperty("speech");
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
        String click = System.getProperty("click");
        if (click != null) {
            int id = activity.getResources().getIdentifier(click, "id", activity.getPackageName());
            activity.findViewById(id).performClick();
            run(500);
        }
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

    /** Runs the main looper for the given time while the app's own threads do their work. */
    static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void print(Activity activity) throws Exception {
        System.out.println("Activity: " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        File file = new File(System.getProperty("screen", "target/screen.png"));
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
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
