/*
 * The browser jobs through MainActivity: URL and search intents, tabs, back and forward, link menus,
 * downloads and the subscription card over a search result.
 */
package com.baidu.browser.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.browser.BrowserController;
import com.baidu.browser.core.ui.BdPopMenuGroup;
import com.baidu.searchbox.TestSteps;
import com.baidu.searchbox.MainActivity;
import com.baidu.searchbox.browser.BrowserFragment;
import com.baidu.searchbox.database.HistoryControl;
import com.baidu.searchbox.database.SearchBoxDatabaseHelper;
import com.baidu.searchbox.database.SearchCategoryControl;
import com.baidu.searchbox.downloads.DownloadList;
import com.baidu.searchbox.downloads.DownloadProvider;
import com.baidu.searchbox.downloads.DownloadService;
import com.baidu.searchbox.downloads.Downloads;
import com.baidu.searchbox.suggest.SearchHelper;
import com.baidu.searchbox.ui.SearchBoxStateInfo;
import com.baidu.searchbox.usrevent.StatisticManager;
import com.baidu.searchbox.util.DingManager;
import com.baidu.searchbox.util.SearchParams;
import com.baidu.searchbox_gionee.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowWebView;

import stubs.server.StandInServer;

/** The in-app browser jobs, from the intents that open it to downloads and the ding card. */
@RunWith(RobolectricTestRunner.class)
public class BrowserJobsTest {
    private static final String PAGE1 = "http://pages.example.com/1";
    private static final String PAGE2 = "http://pages.example.com/2";

    private Context context;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Started at the start of each test, before any activity or download service is built.
        StandInServer.start();
        // The singletons are reset so that state such as the keyword, the categories or the ding
        // list cannot carry over from one test into the next.
        TestSteps.resetSingletons(HistoryControl.class, SearchBoxDatabaseHelper.class, SearchBoxStateInfo.class,
                SearchCategoryControl.class, SearchParams.class, StatisticManager.class, DingManager.class);
        this.context = RuntimeEnvironment.getApplication();
        // Registers the download provider under its authority, so that inserts and queries on
        // Downloads.CONTENT_URI, in row and in the download list, reach it.
        Robolectric.setupContentProvider(DownloadProvider.class, Downloads.AUTHORITY);
    }

    /**
     * Opens MainActivity with the intent, runs the queued main-looper work, and returns the frame
     * that the BrowserController holds for this activity.
     */
    private BdFrameView open(Intent intent) {
        intent.setClass(this.context, MainActivity.class);
        this.activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return BrowserController.getInstance(this.activity).getFrameView();
    }

    /**
     * The URL travels in the "key_url" extra of the intent that
     * BrowserFragment.createBrowserIntent builds.
     */
    private BdFrameView openUrl(String url) {
        Bundle extras = new Bundle();
        extras.putString("key_url", url);
        return open(BrowserFragment.createBrowserIntent(extras));
    }

    private static WebView page(BdWindow window) {
        return window.exploreView.getWebView();
    }

    private static String loaded(BdWindow window) {
        // The URL that the shadow recorded as last loaded into the WebView.
        return shadowOf(page(window)).getLastLoadedUrl();
    }

    /**
     * Depth-first search for the first view of the given type whose text equals text; a null text
     * matches any view of that type, and a non-null text requires a TextView type.
     */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(String.valueOf(((TextView) root).getText())))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void longPress(WebView page) {
        // Calls the long-click listener directly, since nothing here sends touch events.
        shadowOf(page).getOnLongClickListener().onLongClick(page);
    }

    /**
     * Polls up to 150 times; each time it advances the main looper by 100 ms and sleeps 30 ms so
     * background threads can run. That gives about 150 × 30 = 4500 ms of real time before the
     * final assertion fails.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void urlIntentLoadsTheUrlInANewTab() {
        BdFrameView frame = openUrl(PAGE1);
        // The count of two includes the search tab, because the next line shows that the tab
        // holding the URL is not the search tab.
        assertEquals(2, frame.getWindowCount());
        assertFalse(frame.currentWindow.getTab().isSearchTab());
        assertEquals(PAGE1, loaded(frame.currentWindow));
    }

    @Test
    public void searchIntentLoadsTheSearchUrlInTheSearchTab() throws Exception {
        SearchBoxStateInfo.getInstance(this.context).setKeyword("weather");
        BdFrameView frame = open(new Intent("com.baidu.searchbox.action.SEARCH"));
        // The search intent uses the type of the first top tab, so the expected URL is built from
        // that type with the same helper.
        SearchCategoryControl.SearchableType type = SearchCategoryControl.getTypeByName(this.activity,
                (String) SearchHelper.topTabNames.get(0));
        assertTrue(frame.currentWindow.getTab().isSearchTab());
        assertEquals(SearchHelper.buildSearchUrl(this.activity, "weather", type), loaded(frame.currentWindow));
    }

    @Test
    public void tabsOpenSwitchAndCloseButTheSearchTabStays() {
        BdFrameView frame = openUrl(PAGE1);
        BdWindowTabCtrl strip = find(frame, BdWindowTabCtrl.class, null);
        // The last child of the tab strip is the add button.
        View add = strip.getChildAt(strip.getChildCount() - 1);
        add.performClick();
        add.performClick();
        // Starting from 2 windows, the two clicks make 4, and at that point the add button is
        // hidden.
        assertEquals(4, frame.getWindowCount());
        assertEquals(View.INVISIBLE, add.getVisibility());

        BdWindowTab searchTab = (BdWindowTab) strip.getChildAt(0);
        strip.onTabClicked(searchTab);
        assertTrue(frame.currentWindow.getTab().isSearchTab());
        assertTrue(searchTab.isSelected());

        // Index 3 is the tab opened last.
        BdWindowTab last = (BdWindowTab) strip.getChildAt(3);
        strip.onTabClicked(last);
        assertEquals(last, frame.currentWindow.getTab());
        // back closes the tab shown and the one before it is shown, until the search tab: then home
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Each of the four back presses is handled. Three of them close the page tabs one after
        // another, 4 → 1, and the fourth, on the search tab, starts the home action.
        for (int i = 0; i < 4; i++) {
            assertTrue(this.activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        }
        assertEquals(1, frame.getWindowCount());
        assertTrue(frame.currentWindow.getTab().isSearchTab());
        // With a single window left, the add button shows again.
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals("com.baidu.searchbox.action.HOME",
                shadowOf(this.activity).getNextStartedActivity().getAction());
    }

    @Test
    public void switchingBackToTheSearchTabBringsBackItsSearch() {
        SearchBoxStateInfo.getInstance(this.context).setKeyword("weather");
        BdFrameView frame = open(new Intent("com.baidu.searchbox.action.SEARCH"));
        BrowserController.getInstance(this.activity).loadUrl(PAGE1);
        TextView box = (TextView) this.activity.findViewById(R.id.SearchTextInput);
        // The box is empty once the page has loaded; the text typed next must not survive the
        // switch back.
        assertEquals("", box.getText().toString());
        box.setText("typed on the page tab");
        BdWindowTabCtrl strip = find(frame, BdWindowTabCtrl.class, null);
        strip.onTabClicked((BdWindowTab) strip.getChildAt(0));
        assertTrue(frame.currentWindow.getTab().isSearchTab());
        // Switching back to the search tab restores the keyword set on SearchBoxStateInfo, not the
        // text typed on the page tab.
        assertEquals("weather", box.getText().toString());
    }

    @Test
    public void backAndForwardMoveThroughTwoPages() {
        BdFrameView frame = openUrl(PAGE1);
        WebView page = page(frame.currentWindow);
        // Each load is pushed into the shadow's history so that back and forward have entries to
        // move between.
        shadowOf(page).pushEntryToHistory(PAGE1);
        BrowserController.getInstance(this.activity).loadUrl(PAGE2);
        shadowOf(page).pushEntryToHistory(PAGE2);
        assertEquals(PAGE2, page.getUrl());
        frame.findViewById(R.id.browser_back).performClick();
        assertEquals(PAGE1, page.getUrl());
        frame.findViewById(R.id.browser_forword).performClick();
        assertEquals(PAGE2, page.getUrl());
    }

    @Test
    public void linkLongPressOpensInANewTabAndCopies() {
        BdFrameView frame = openUrl(PAGE1);
        String link = "http://pages.example.com/7";
        // Hit-test type 7 is WebView.HitTestResult.SRC_ANCHOR_TYPE, a plain link.
        shadowOf(page(frame.currentWindow)).setHitTestResult(ShadowWebView.createHitTestResult(7, link));
        longPress(page(frame.currentWindow));
        // The pop menu is reached through its singleton, and the item is found by its displayed
        // string.
        find(BdPopMenuGroup.getInstance(), TextView.class,
                this.activity.getString(R.string.browser_menu_newwindow_open)).performClick();
        // The new window joins the search tab and the PAGE1 tab, 3 in all, and becomes the current
        // window.
        assertEquals(3, frame.getWindowCount());
        assertEquals(link, loaded(frame.currentWindow));

        // Set again because the now-current window has its own WebView, which has no hit result
        // yet.
        shadowOf(page(frame.currentWindow)).setHitTestResult(ShadowWebView.createHitTestResult(7, link));
        longPress(page(frame.currentWindow));
        find(BdPopMenuGroup.getInstance(), TextView.class,
                this.activity.getString(R.string.browser_menu_copy)).performClick();
        ClipboardManager clipboard = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void linkContextMenuItemsOpenAndCopyTheLink() {
        BdFrameView frame = openUrl(PAGE1);
        String link = "http://pages.example.com/8";
        shadowOf(page(frame.currentWindow)).setHitTestResult(ShadowWebView.createHitTestResult(7, link));
        // The menu ids are passed straight to onMenuItemSelected, and the idle lets any posted
        // work finish before the clipboard is read.
        assertTrue(this.activity.onMenuItemSelected(0, new RoboMenuItem(R.id.copy_link_context_menu_id)));
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.hasPrimaryClip());
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertTrue(this.activity.onMenuItemSelected(0, new RoboMenuItem(R.id.open_context_menu_id)));
        shadowOf(Looper.getMainLooper()).idle();
        // Open makes the link the URL last loaded in the current window.
        assertEquals(link, loaded(frame.currentWindow));
    }

    @Test
    public void backgroundWindowTabGoesAfterTheOtherTabs() {
        BdFrameView frame = openUrl(PAGE1);
        BdWindowTabCtrl strip = find(frame, BdWindowTabCtrl.class, null);
        // The window is opened with false; the assertion ties the current window to the strip's
        // tab at index 2, after the search tab and the PAGE1 tab.
        frame.showNewWindow(false);
        assertEquals(3, frame.getWindowCount());
        assertEquals(frame.currentWindow, ((BdWindowTab) strip.getChildAt(2)).getBdWindow());
    }

    @Test
    public void pageDownloadEndsAsARowWithTheFileOnDisk() throws Exception {
        BdFrameView frame = openUrl(PAGE1);
        // A content length of -1 leaves the size unknown, and the name shown later comes from the
        // Content-Disposition filename.
        shadowOf(page(frame.currentWindow)).getDownloadListener().onDownloadStart(
                "http://download.example.com/notes.txt?lines=20", "test-agent", "attachment; filename=\"notes.txt\"",
                "text/plain", -1);
        // The listener only starts the download service, so the test builds that service from the
        // started intent and runs one start command itself.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
        // The status is polled because the transfer ends asynchronously, with row() read on each
        // pass.
        waitFor(() -> Integer.valueOf(Downloads.STATUS_SUCCESS).equals(row(Downloads.COLUMN_STATUS)));
        File file = new File((String) row(Downloads.COLUMN_DATA));
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.startsWith("notes.txt line 1\n"));
        assertTrue(text.endsWith("notes.txt line 20\n"));

        DownloadList list = Robolectric.buildActivity(DownloadList.class).setup().get();
        // A single download row gives a single list item, titled with the file name.
        assertEquals(1, list.getListView().getCount());
        View item = list.getListAdapter().getView(0, null, list.getListView());
        assertEquals("notes.txt", ((TextView) item.findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void downloadTheServerRefusesEndsAsAFailedRow() throws Exception {
        // The row is inserted straight into the provider; the test then builds the service from
        // the intent the app started next.
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_URI, "http://download.example.com/");
        values.put(Downloads.COLUMN_TITLE, "nothing");
        this.context.getContentResolver().insert(Downloads.CONTENT_URI, values);
        Robolectric.buildService(DownloadService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        // The failed row keeps the HTTP status 404 as its status and has no data path.
        waitFor(() -> Integer.valueOf(404).equals(row(Downloads.COLUMN_STATUS)));
        assertEquals(null, row(Downloads.COLUMN_DATA));

        DownloadList list = Robolectric.buildActivity(DownloadList.class).setup().get();
        View item = list.getListAdapter().getView(0, null, list.getListView());
        // The item's second line shows the failed text instead of progress.
        assertEquals(list.getString(R.string.download_failed),
                ((TextView) item.findViewById(android.R.id.text2)).getText().toString());
    }

    /** A column of the first download row, or null without one. */
    private Object row(String column) {
        Cursor c = this.context.getContentResolver().query(Downloads.CONTENT_URI, new String[] {column}, null, null,
                null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            // Integer columns come back as Integer so they compare with Integer.valueOf in the
            // waits; every other type goes through getString.
            return c.getType(0) == Cursor.FIELD_TYPE_INTEGER ? (Object) c.getInt(0) : c.getString(0);
        } finally {
            c.close();
        }
    }

    @Test
    public void dingCardOverASearchResultAddsTheSubscription() throws Exception {
        SearchBoxStateInfo.getInstance(this.context).setKeyword("football");
        BdFrameView frame = open(new Intent("com.baidu.searchbox.action.SEARCH"));
        WebView page = page(frame.currentWindow);
        // onPageFinished is called by hand with the loaded URL, and the card's add icon appears
        // later, so the test waits for it.
        shadowOf(page).getWebViewClient().onPageFinished(page, loaded(frame.currentWindow));
        waitFor(() -> {
            View icon = frame.findViewById(R.id.add_ding_icon);
            return icon != null && icon.getVisibility() == View.VISIBLE;
        });
        // The count is taken first because the list may already hold entries after the reset.
        int before = DingManager.getInstance(this.context).size();
        frame.findViewById(R.id.add_ding_icon).performClick();
        // One click adds exactly one subscription, and the card then swaps the add icon for the
        // already-added text.
        assertEquals(before + 1, DingManager.getInstance(this.context).size());
        assertEquals(View.VISIBLE, frame.findViewById(R.id.already_add_tv).getVisibility());
        assertEquals(View.GONE, frame.findViewById(R.id.add_ding_icon).getVisibility());
    }
}
