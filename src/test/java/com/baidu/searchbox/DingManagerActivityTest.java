/*
 * The subscription manager: reorder by drag, delete with a confirm, and show-more.
 */
package com.baidu.searchbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.baidu.searchbox.util.DingInfo;
import com.baidu.searchbox.util.DingManager;
import com.baidu.searchbox.util.DingParser;
import com.baidu.searchbox.util.dingcache.DingCache;
import com.baidu.searchbox_gionee.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.time.Duration;

import stubs.server.StandInServer;

/**
 * Tests the subscription manager against a DingManager that setUp rebuilds with two entries, stock
 * and weather. The list is driven with real touch events and clicks, and settle() runs the main
 * looper for 100 ms after each step so posted UI work lands before the next check. The drag test
 * reads the new order both from the live manager and after DingManager.reset(). The last test runs
 * DingManagerShowMoreActivity against StandInServer and checks the page it loads and how
 * DingSearchWebViewClient handles links.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1200dp") // rows are as tall as their background art
public class DingManagerActivityTest {
    private Context context;
    private DingManagerActivity activity;
    private ListView list;

    /**
     * DingManager.reset() discards any instance left by an earlier test. The stock XML is stored
     * with DingCache.saveQueryTemp, parsed into a DingInfo and added, giving [stock, weather]. The
     * list is the first child of the ding_manager_list container, not that view itself.
     */
    @Before
    public void setUp() {
        this.context = RuntimeEnvironment.getApplication();
        DingManager.reset();
        String xml = "<ding><line1>Stock</line1><widgetkey>stock</widgetkey></ding>";
        DingCache.saveQueryTemp(xml.getBytes(), this.context);
        DingInfo stock = DingParser.getInstance().parseStream(new ByteArrayInputStream(xml.getBytes()));
        DingManager.getInstance(this.context).addDing(stock); // [stock, weather]
        this.activity = Robolectric.buildActivity(DingManagerActivity.class).setup().get();
        this.list = (ListView) ((ViewGroup) this.activity.findViewById(R.id.ding_manager_list)).getChildAt(0);
        settle();
    }

    /**
     * Runs main-looper tasks due within the next 100 ms, so handlers and posted runnables have run
     * before the next check.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private View row(int index, int id) {
        return this.list.getChildAt(index).findViewById(id);
    }

    /**
     * Builds a touch at x 10 and at the target's vertical centre, in list coordinates since getTop
     * is relative to the list, and sends it to the list so its drag handling sees it. For example,
     * a row with top 200 and height 100 gets y 250.
     */
    private void touch(int action, View target) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, target.getTop() + target.getHeight() / 2, 0);
        this.list.dispatchTouchEvent(event);
        settle();
    }

    @Test
    public void dragSwapsRowsAndOrderSurvivesRestart() {
        assertEquals(2, this.list.getCount());
        this.activity.editButton.performClick();
        settle();
        View second = this.list.getChildAt(1);
        // The drag needs both rows laid out; the message reports the list height so that a screen
        // too short for both rows shows in the failure.
        assertEquals("rows on screen, list height " + this.list.getHeight(), 2, this.list.getChildCount());
        // Down on the second row, a long click on its drag handle to start the drag, then a move
        // to the first row's centre and a lift there, which should swap the two rows.
        touch(MotionEvent.ACTION_DOWN, second);
        assertTrue(row(1, R.id.ding_drag).performLongClick());
        touch(MotionEvent.ACTION_MOVE, this.list.getChildAt(0));
        touch(MotionEvent.ACTION_UP, this.list.getChildAt(0));

        // After the drop weather is first in the live manager; resetting and reading again shows
        // the new order was stored, not only held in memory.
        assertEquals("weather", DingManager.getInstance(this.context).getIdAt(0));
        DingManager.reset();
        assertEquals("weather", DingManager.getInstance(this.context).getIdAt(0));
        assertEquals("stock", DingManager.getInstance(this.context).getIdAt(1));
    }

    @Test
    public void deleteAsksThenRemoves() {
        this.activity.editButton.performClick();
        settle();
        row(0, R.id.ding_del).performClick();
        settle();
        // The first delete click only reveals the confirm button, so the count stays at 2 until
        // ding_confirmed_del is clicked.
        assertEquals(2, DingManager.getInstance(this.context).size()); // only asked so far
        assertEquals(View.VISIBLE, row(0, R.id.ding_confirmed_del).getVisibility());
        row(0, R.id.ding_confirmed_del).performClick();
        settle();
        assertEquals(1, DingManager.getInstance(this.context).size());
        // Row 0 held stock, so after the confirmed delete weather is left alone.
        assertEquals("weather", DingManager.getInstance(this.context).getIdAt(0));
    }

    @Test
    public void addMoreOpensShowMore() {
        this.activity.addMoreButton.performClick();
        Intent next = shadowOf(this.activity).getNextStartedActivity();
        assertEquals(DingManagerShowMoreActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void showMoreListsWordsNotSubscribed() throws Exception {
        StandInServer.start();
        ActivityController<DingManagerShowMoreActivity> controller =
                Robolectric.buildActivity(DingManagerShowMoreActivity.class).create().start();
        // The lifecycle is stepped by hand so that the window is visible and has focus before
        // resume.
        controller.visible().windowFocusChanged(true);
        controller.resume(); // starts the POST of the subscribed ids
        DingManagerShowMoreActivity more = controller.get();
        ShadowWebView web = shadowOf((WebView) more.showMoreWebView);
        // Polls for up to 5 s of wall time, sleeping 20 ms and settling each round, because the
        // HTML reaches loadDataWithBaseURL only after the request completes.
        long end = System.currentTimeMillis() + 5000;
        while (web.getLastLoadDataWithBaseURL() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            settle();
        }
        String page = web.getLastLoadDataWithBaseURL().data;
        // The page lists words not yet subscribed: novel appears, while stock, subscribed in
        // setUp, must not.
        assertTrue(page, page.contains("/ding/novel"));
        assertFalse(page, page.contains("/ding/stock"));
        assertTrue(more.refreshButton.isClickable());

        // a link searches for the keyword it ends in (the result page offers that ding)
        assertTrue(new DingSearchWebViewClient().shouldOverrideUrlLoading(more.showMoreWebView,
                "http://m.searchbox.example/ding/novel"));
        // The started search intent carries the last path segment, here novel, as key_value.
        Intent search = shadowOf(more).getNextStartedActivity();
        assertEquals("novel", search.getStringExtra("key_value"));
        // a "%" that starts no escape is not decoded and launches nothing
        assertTrue(new DingSearchWebViewClient().shouldOverrideUrlLoading(more.showMoreWebView,
                "http://m.searchbox.example/ding/50%off"));
        // The URL ending in 50%off is still reported as handled, but no activity is started for
        // it.
        assertNull(shadowOf(more).getNextStartedActivity());
    }
}
