/*
 * The launcher screen: home with the default card, a quick entry, a widget's card, the update offer.
 */
package com.baidu.searchbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.browser.BrowserController;
import com.baidu.searchbox.util.DingInfo;
import com.baidu.searchbox.util.DingManager;
import com.baidu.searchbox_gionee.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

/**
 * Starts MainActivity with different intents against StandInServer and checks what home shows: the
 * default card, a quick entry that swaps the activity to the browser page, a widget intent that
 * opens a given card, and the update offer. Each test builds the activity through start(), which
 * runs run(1500) so background work and the results it posts have settled. setUp resets
 * DingManager so every test starts from the default card list.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityHomeTest {

    @Before
    public void setUp() throws Exception {
        stubs.server.StandInServer.start();
        DingManager.reset();
    }

    /** Runs the main looper while the app's own threads (quick entries, update check) work. */
    private static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private ActivityController<MainActivity> controller;

    /**
     * The controller is kept in a field so a test can drive the lifecycle afterwards, as the
     * quick-entry test does with newIntent.
     */
    private MainActivity start(Intent intent) throws Exception {
        this.controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        run(1500);
        return this.controller.get();
    }

    @Test
    public void launcherShowsHomeWithDefaultCard() throws Exception {
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertNotNull(activity.dingFragment);
        List<DingInfo> dings = DingManager.getInstance(activity).getDings();
        View card = activity.dingFragment.workspace.getChildAt(0);
        // There is one workspace child per ding, and the first card must show the expected
        // description text.
        assertEquals(dings.size(), activity.dingFragment.workspace.getChildCount());
        assertEquals("Light breeze from the south-west", ((TextView) card.findViewById(R.id.description)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.quickentry0).getVisibility());
        assertTrue(activity.findViewById(R.id.float_MainRoot).isShown());
    }

    @Test
    public void quickEntryOpensBrowserPage() throws Exception {
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        View entry = activity.findViewById(R.id.quickentry0);
        // The entry's tag holds its URL with &amp; escapes, so comparisons replace &amp; with & to
        // match the URL in the browser intent.
        String url = entry.getTag().toString();
        entry.performClick();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.baidu.searchbox.action.BROWSER", browser.getAction());
        assertEquals(url.replace("&amp;", "&"), browser.getStringExtra("key_url"));
        assertTrue(browser.getBooleanExtra("intent_from_quickentrance", false));

        // singleTask: the same activity gets the intent and swaps to the browser page.
        this.controller.pause().newIntent(browser).resume();
        run(500);
        assertNotNull(activity.getCurrentPage());
        View content = ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The first child of the content root must be the browser frame itself, and some WebView
        // inside it must have loaded the quick entry's URL.
        assertSame(BrowserController.getInstance(activity).getFrameView(), content);
        assertTrue(loadedUrls(content).contains(url.replace("&amp;", "&")));
    }

    /**
     * Walks the view tree depth first and collects each WebView's last loaded URL; views that are
     * neither WebViews nor groups add nothing.
     */
    private static List<String> loadedUrls(View view) {
        List<String> urls = new java.util.ArrayList<String>();
        if (view instanceof android.webkit.WebView) {
            urls.add(shadowOf((android.webkit.WebView) view).getLastLoadedUrl());
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                urls.addAll(loadedUrls(group.getChildAt(i)));
            }
        }
        return urls;
    }

    @Test
    public void widgetIntentOpensItsCard() throws Exception {
        DingManager manager = DingManager.getInstance(RuntimeEnvironment.getApplication());
        // The first ding's id is read before news is added, so the check can confirm that news
        // went in front of it and moved it to index 1.
        String weather = manager.getDings().get(0).getDingId();
        DingInfo news = new DingInfo();
        news.setDingId("news");
        news.setTitle("News");
        manager.addDing(news);
        assertEquals(1, manager.indexOfId(weather));

        // The widget intent names the ding twice, in the path of the widgetid data URI and in the
        // KEY_WIDGET_DING_ID extra.
        Intent intent = new Intent("com.baidu.searchbox.action.HOME")
                .addCategory("com.baidu.searchbox.category.DING")
                .setData(Uri.parse("widgetid://7/" + weather))
                .putExtra("KEY_WIDGET_DING_ID", weather);
        MainActivity activity = start(intent);
        // Opening must move the fragment to index 1, where the weather card sits after news was
        // added, and expand its layout.
        assertEquals(1, activity.dingFragment.currentIndex);
        assertTrue(activity.dingFragment.dingLayout.isExpanded());
    }

    @Test
    public void homeOffersNewerVersionFromServer() throws Exception {
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        // updateChecked shows that the check on home ran; the dialog's message compares the
        // server's 1.2 with the installed 1.0.
        assertTrue(activity.dingFragment.updateChecked);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("Version 1.2 is out (you have 1.0).", shadowOf(dialog).getMessage().toString());
    }
}
