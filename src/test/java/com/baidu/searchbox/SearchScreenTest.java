/*
 * The search screen: suggestions for typed words, searches and addresses, and history kept or cleared.
 */
package com.baidu.searchbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.android.ext.widget.SwipeListView;
import com.baidu.searchbox.database.HistoryControl;
import com.baidu.searchbox.database.SearchBoxDatabaseHelper;
import com.baidu.searchbox.database.SearchCategoryControl;
import com.baidu.searchbox.database.Suggestion;
import com.baidu.searchbox.privacy.mode.SearchResult;
import com.baidu.searchbox.search.sources.CloudSuggestion;
import com.baidu.searchbox.settings.privacy.PrivacyItem;
import com.baidu.searchbox.settings.privacy.PrivacyModeManager;
import com.baidu.searchbox.suggest.SearchHelper;
import com.baidu.searchbox.suggest.SuggestionListener;
import com.baidu.searchbox.suggest.WebSuggestions;
import com.baidu.searchbox.ui.GridViewWithSelectedBackground;
import com.baidu.searchbox.ui.SearchBoxStateInfo;
import com.baidu.searchbox.ui.SearchableGridAdapter;
import com.baidu.searchbox.ui.SearchboxItemHeadImage;
import com.baidu.searchbox.ui.SuggestionSorter;
import com.baidu.searchbox.usrevent.StatisticManager;
import com.baidu.searchbox.util.SearchParams;
import com.baidu.searchbox_gionee.R;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

/**
 * Each test runs under Robolectric with a new application, and setUp resets the listed singleton
 * classes through TestSteps before fetching it. Without the reset, state cached in them from the
 * previous test's application and database would leak into this test.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {
    /**
     * The current test's application, fetched after the reset. History recording, HistoryControl
     * lookups and each SearchActivity intent go through it.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Started ahead of the reset and of any activity this test builds.
        StandInServer.start();
        // the app's singletons hold the previous test's application and database
        TestSteps.resetSingletons(HistoryControl.class, SearchBoxDatabaseHelper.class, SearchBoxStateInfo.class,
                SearchCategoryControl.class, SearchParams.class, StatisticManager.class, PrivacyModeManager.class);
        // Read only after the reset, so HistoryControl.getInstance and the activities built later
        // use this test's application.
        this.context = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds SearchActivity for the action and drives it through setup(), so its views can be
     * found at once. It returns the controller so a test can later pause, stop and destroy the
     * activity or send it a new intent.
     */
    private ActivityController<SearchActivity> start(String action, String extra, String value) {
        Intent intent = new Intent(action).setClass(this.context, SearchActivity.class);
        // A single string extra is added only when a name is given. A null extra means a plain
        // action intent, while ("query", "") still puts an empty query.
        if (extra != null) {
            intent.putExtra(extra, value);
        }
        return Robolectric.buildActivity(SearchActivity.class, intent).setup();
    }

    /**
     * Polls at most 100 rounds. Each round advances the main looper's clock by 100 ms, running
     * posted and delayed tasks, then sleeps 30 ms of real time so other threads can post results.
     * It stops as soon as done is true and never fails by itself: after about 13 s of rounds it
     * just returns, and the caller's assertion reports the miss. The last idle runs whatever the
     * final round posted. If done is true at the first check, only that idle runs.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The titles of the rows the list shows, as the adapter binds them. */
    private static List<String> rows(SearchActivity activity) {
        // Each row is built fresh with getView(i, null, list), so titles come from what the
        // adapter binds, not from the laid-out children. A row whose title view is not VISIBLE is
        // recorded as "<clear>", which is how the clear-history row appears in the swipe test's
        // expected list.
        List<String> titles = new ArrayList<String>();
        SwipeListView list = (SwipeListView) activity.findViewById(R.id.search_suggestion_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView title = (TextView) row.findViewById(R.id.suggestion_item_title);
            titles.add(title.getVisibility() == View.VISIBLE ? title.getText().toString() : "<clear>");
        }
        return titles;
    }

    /**
     * Records the query, then waits until queryRecent for that query under "web" finds it. Without
     * the wait, an activity started next could open before the entry is visible and miss it in its
     * list.
     */
    private void recordHistory(String query) throws InterruptedException {
        SearchHelper.recordQueryHistory(query, this.context);
        final HistoryControl history = HistoryControl.getInstance(this.context);
        waitFor(() -> !history.queryRecent(query, "web").isEmpty());
    }

    /**
     * Like rows, but returns the first freshly bound row whose title equals text, or null when
     * none does. A click on a view inside it runs the listeners the adapter set while binding.
     */
    private static View rowWithTitle(SearchActivity activity, String text) {
        SwipeListView list = (SwipeListView) activity.findViewById(R.id.search_suggestion_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text.equals(((TextView) row.findViewById(R.id.suggestion_item_title)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /**
     * Two entries are recorded before the screen opens. Typing "wea" must show the matching
     * history entry and web suggestions, but not the other entry. Typing "new" must then show its
     * own entry and drop the earlier word's suggestions.
     */
    @Test
    public void typingShowsHistoryAndWebSuggestionsForEachWord() throws Exception {
        recordHistory("weather in paris");
        recordHistory("news of the day");
        SearchActivity activity = start("com.baidu.searchbox.action.BAIDU_SEARCH", null, null).get();
        TextView input = (TextView) activity.findViewById(R.id.SearchTextInput);

        input.setText("wea");
        // The wait is on a web suggestion rather than on a history row, so the assertions run only
        // after the suggestion list for "wea" has been bound.
        waitFor(() -> rows(activity).contains("weather today"));
        List<String> shown = rows(activity);
        assertTrue(shown.toString(), shown.contains("weather in paris"));
        assertTrue(shown.toString(), shown.contains("weather"));
        assertFalse(shown.toString(), shown.contains("news of the day"));

        // Replacing the text must replace the rows, not add to them: "weather" from the first word
        // has to be gone.
        input.setText("new");
        waitFor(() -> rows(activity).contains("news"));
        shown = rows(activity);
        assertTrue(shown.toString(), shown.contains("news of the day"));
        assertFalse(shown.toString(), shown.contains("weather"));
    }

    @Test
    public void tappingASuggestionOpensTheBrowserOnTheSearchUrlOfTheType() throws Exception {
        // Opened with SEARCH_TYPE_NAME set. The browser URL must begin with the first 30
        // characters of the template at index 2 and end with the tapped text, form-encoded with +
        // for the space.
        SearchActivity activity = start("com.baidu.searchbox.action.BAIDU_SEARCH", "SEARCH_TYPE_NAME", "新闻").get();
        ((TextView) activity.findViewById(R.id.SearchTextInput)).setText("wea");
        waitFor(() -> rowWithTitle(activity, "weather today") != null);

        // The click goes to suggestion_item_layout inside the row, the view whose click is
        // expected to start the search.
        rowWithTitle(activity, "weather today").findViewById(R.id.suggestion_item_layout).performClick();

        // getNextStartedActivity removes the intent it returns from the application's record, so
        // each test reads only the starts it caused.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.baidu.searchbox.action.BROWSER", browser.getAction());
        assertTrue(browser.getStringExtra("key_url"), browser.getStringExtra("key_url").startsWith(
                ((String) SearchHelper.searchUrlTemplates.get(2)).substring(0, 30)));
        assertTrue(browser.getStringExtra("key_url").endsWith("&word=weather+today"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTypedUrlOpensAsAUrl() throws Exception {
        // A typed address sent with the float_search_or_cancel button must open a URL ending in
        // the text itself, with no word= parameter, and finish the screen.
        SearchActivity activity = start("com.baidu.searchbox.action.BAIDU_SEARCH", null, null).get();
        ((TextView) activity.findViewById(R.id.SearchTextInput)).setText("www.example.com/a");
        // Runs what the text change posted before the button is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.float_search_or_cancel).performClick();

        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(browser.getStringExtra("key_url"), browser.getStringExtra("key_url").endsWith("www.example.com/a"));
        assertFalse(browser.getStringExtra("key_url").contains("word="));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyQuerySearchesNothing() throws Exception {
        // A WEB_SEARCH start with an empty query, then the keyboard's search action: no activity
        // may start, and the screen must stay open.
        SearchActivity activity = start("android.intent.action.WEB_SEARCH", "query", "").get();
        TextView input = (TextView) activity.findViewById(R.id.SearchTextInput);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aSwipedHistoryRowAndClearedHistoryStayGoneAfterARestart() throws Exception {
        recordHistory("weather in paris");
        recordHistory("news of the day");
        ActivityController<SearchActivity> first = start("com.baidu.searchbox.action.BAIDU_SEARCH", null, null);
        waitFor(() -> rows(first.get()).contains("weather in paris"));
        SwipeListView list = (SwipeListView) first.get().findViewById(R.id.search_suggestion_list);
        // The list is measured and laid out at 480×800 so its children exist and have positions.
        // getChildAt and the touch coordinates below depend on that.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        int position = rows(first.get()).indexOf("weather in paris");
        // The child index is the adapter position minus the first visible position. For example,
        // position 0 with first visible 0 gives child 0.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // Swipes across the row's vertical middle: a top of 0 and a height of 100 give y 50.
        swipe(list, row.getTop() + row.getHeight() / 2);
        waitFor(() -> !rows(first.get()).contains("weather in paris"));
        first.pause().stop().destroy();
        // After the first activity is destroyed, queryRecent with an empty text under "web" must
        // return exactly one entry. This shows the swipe removed "weather in paris" from storage,
        // not only from the list.
        waitFor(() -> HistoryControl.getInstance(this.context).queryRecent("", "web").size() == 1);

        ActivityController<SearchActivity> second = start("com.baidu.searchbox.action.BAIDU_SEARCH", null, null);
        waitFor(() -> rows(second.get()).contains("news of the day"));
        // With one entry left, the list is that entry followed by the clear row, whose title is
        // hidden.
        assertEquals("[news of the day, <clear>]", rows(second.get()).toString());

        // the last row clears the history once the dialog is confirmed
        SwipeListView secondList = (SwipeListView) second.get().findViewById(R.id.search_suggestion_list);
        // The clear row is at position 1. Its clear button opens a dialog, and the positive button
        // confirms.
        secondList.getAdapter().getView(1, null, secondList).findViewById(R.id.suggestion_clear_history).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        second.pause().stop().destroy();
        waitFor(() -> HistoryControl.getInstance(this.context).queryRecent("", "web").isEmpty());

        SearchActivity third = start("com.baidu.searchbox.action.BAIDU_SEARCH", null, null).get();
        // There is nothing to wait on in an empty list, so waitFor(() -> true) only idles the
        // looper. Five rounds with 100 ms sleeps give late rows time to appear before the list is
        // asserted empty, with no clear row once there is no history.
        for (int i = 0; i < 5; i++) {
            waitFor(() -> true);
            Thread.sleep(100);
        }
        assertEquals("[]", rows(third).toString());
    }

    @Test
    public void webSearchIntentsLeaveNoSuggestionSessionOpen() throws Exception {
        // Two WEB_SEARCH intents, the second delivered through newIntent, then a full teardown. No
        // receiver for SEARCHABLES_CHANGED may stay registered afterwards.
        ActivityController<SearchActivity> controller = start("android.intent.action.WEB_SEARCH", "query", "");
        controller.newIntent(new Intent("android.intent.action.WEB_SEARCH").setClass(this.context, SearchActivity.class)
                .putExtra("query", ""));
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(wrapper.getIntentFilter().hasAction("android.search.action.SEARCHABLES_CHANGED"));
        }
    }

    /** A suggestion server that holds its answer to the held word until released. */
    private static final class HoldingServer implements HttpHandler {
        final HttpServer server;
        final String held;
        /**
         * Counted down once by the test. The handler for the held word waits on it for at most 20
         * s, then answers anyway.
         */
        final CountDownLatch release = new CountDownLatch(1);
        /**
         * Incremented only after the exchange is closed, so waiting on it waits for complete
         * answers.
         */
        final AtomicInteger answered = new AtomicInteger();

        HoldingServer(String held) throws Exception {
            this.held = held;
            this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            this.server.createContext("/", this);
            // A cached pool lets a held request and a later one run at the same time. With
            // HttpServer's default executor, the answer for the newer word would queue behind the
            // held one.
            this.server.setExecutor(Executors.newCachedThreadPool());
            this.server.start();
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String query = "";
            // The word comes from a query= or wd= parameter, and the last match wins. With neither
            // present, the answer is built for "".
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                if (pair.startsWith("query=") || pair.startsWith("wd=")) {
                    query = URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8");
                }
            }
            try {
                if (query.equals(this.held)) {
                    this.release.await(20, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag and still answers.
                Thread.currentThread().interrupt();
            }
            // The answer lists two suggestions: "new" gives {"s":["new one","new two"]}.
            byte[] body = ("{\"s\":[\"" + query + " one\",\"" + query + " two\"]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            this.answered.incrementAndGet();
        }
    }

    /**
     * Maps each element, taken as a Suggestion, to getText1 and formats the list with
     * List.toString. A null text appears as null, as in "[Maps, null]".
     */
    private static String texts(List list) {
        List<String> texts = new ArrayList<String>();
        for (Object o : list) {
            texts.add(((Suggestion) o).getText1());
        }
        return texts.toString();
    }

    @Test
    public void aSlowAnswerForAnEarlierWordNeverReplacesTheShownSuggestions() throws Exception {
        // The earlier proxy port is kept and restored in finally, so later tests are not routed to
        // a stopped server.
        String port = System.getProperty("http.proxyPort");
        HoldingServer server = new HoldingServer("wea");
        System.setProperty("http.proxyPort", String.valueOf(server.server.getAddress().getPort()));
        try {
            final AtomicInteger ready = new AtomicInteger();
            // WebSuggestions is built directly for the searchable type from SearchBoxStateInfo.
            // Its listener counts only onSuggestionsReady calls.
            WebSuggestions web = new WebSuggestions(this.context, SearchBoxStateInfo.getInstance(this.context).getSearchableType());
            web.setCallback(new SuggestionListener() {
                public void onLoadStart() {}
                public void onRefreshDone() {}
                public void onSuggestionLoadStart() {}
                public void onSuggestionLoadEnd() {}
                public void onSuggestionsReady() { ready.incrementAndGet(); }
            });

            // a newer word answered first: the late answer for the older one leaves it shown
            web.search("wea");
            web.search("new");
            waitFor(() -> ready.get() == 1);
            assertEquals("[new one, new two]", texts(web.getSuggestions()));
            server.release.countDown();
            waitFor(() -> server.answered.get() == 2);
            Thread.sleep(500);
            assertEquals("[new one, new two]", texts(web.getSuggestions()));

            // the box cleared before the answer came: the answer shows nothing
            HoldingServer second = new HoldingServer("weat");
            System.setProperty("http.proxyPort", String.valueOf(second.server.getAddress().getPort()));
            web.search("weat");
            web.search("");
            second.release.countDown();
            waitFor(() -> second.answered.get() == 1);
            Thread.sleep(500);
            assertEquals(1, ready.get());
            assertEquals("[]", texts(web.getSuggestions()));
            second.server.stop(0);
        } finally {
            System.setProperty("http.proxyPort", port);
            server.server.stop(0);
        }
    }

    @Test
    public void searchTypeGridAndRowIconsShowWhateverTheirSizeAndPlace() throws Exception {
        // a recycled cell shows the tab of its new position
        SearchableGridAdapter adapter = new SearchableGridAdapter(this.context);
        GridView parent = new GridView(this.context);
        View cell = adapter.getView(0, null, parent);
        // The cell built for position 0 is passed back as convertView for position 1 and must then
        // show the tab name at index 1.
        View recycled = adapter.getView(1, cell, parent);
        assertEquals(SearchHelper.topTabNames.get(1),
                ((TextView) recycled.findViewById(R.id.searchable_name)).getText().toString());

        // a grid narrower than one column still draws
        GridViewWithSelectedBackground grid = new GridViewWithSelectedBackground(this.context);
        // A 20-pixel-wide grid is drawn into a bitmap of the same size; the step passes if drawing
        // throws nothing.
        grid.layout(0, 0, 20, 100);
        grid.draw(new Canvas(Bitmap.createBitmap(20, 100, Bitmap.Config.ARGB_8888)));

        // an icon laid out at its default place has its default size
        SearchboxItemHeadImage icon = new SearchboxItemHeadImage(this.context);
        int left = this.context.getResources().getDimensionPixelSize(R.dimen.sug_item_head_icon_default_left);
        int top = this.context.getResources().getDimensionPixelSize(R.dimen.sug_item_head_icon_default_top);
        int width = this.context.getResources().getDimensionPixelSize(R.dimen.sug_item_head_icon_width);
        int height = this.context.getResources().getDimensionPixelSize(R.dimen.sug_item_head_icon_height);
        // The icon is laid out at its default left and top with its default width and height from
        // dimens, and its measured size must match those dimens.
        icon.layout(left, top, left + width, top + height);
        assertEquals(width, icon.getWidth());
        assertEquals(height, icon.getHeight());
    }

    @Test
    public void aLocalResultWithoutTitleIsSortedWithTheOthers() throws Exception {
        // Both rows belong to the APPLICATIONS item: row 0 has a null title and row 1 is "Maps".
        // Each CloudSuggestion is built while result is on a different row, the second after
        // moveToPosition(1).
        PrivacyItem apps = (PrivacyItem) PrivacyModeManager.getInstance(this.context).getItemMap().get(PrivacyItem.APPLICATIONS);
        MatrixCursor rows = new MatrixCursor(new String[] {"_id", "suggest_text_1", "suggest_intent_data"});
        rows.addRow(new Object[] {0, null, "package:a.b"});
        rows.addRow(new Object[] {1, "Maps", "package:c.d"});
        SearchResult result = new SearchResult(apps, "ma", rows);
        List local = new ArrayList();
        local.add(new CloudSuggestion(result));
        result.moveToPosition(1);
        local.add(new CloudSuggestion(result));

        SuggestionSorter sorter = new SuggestionSorter();
        // With the query "Maps", the sorter must place the titled match first and keep the
        // untitled result rather than drop it, giving "[Maps, null]".
        sorter.onQueryChanged("Maps");
        List shown = new ArrayList();
        sorter.onSuggestionsLoaded(shown, local, new ArrayList());
        result.close();
        assertEquals("[Maps, null]", texts(shown));
    }

    /** A quick finger move to the right across the row at y. */
    private static void swipe(View list, int y) {
        // The swipe is a DOWN at x 20, then five MOVEs 50 px and 10 ms apart (x 70 to 270), then
        // an UP at x 300 at 60 ms: 280 px to the right in 60 ms.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 20 + i * 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 300, y, 0));
    }
}
