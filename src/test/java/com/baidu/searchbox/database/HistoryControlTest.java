/*
 * Search history kept, read back by query and category, removed and cleared.
 */
package com.baidu.searchbox.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.baidu.searchbox.TestSteps;
import com.baidu.searchbox.settings.privacy.PrivacyModeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Uses plain Application rather than the app's own class; history and quick entries go through the
 * real SQLite database under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HistoryControlTest {

    @Before
    public void setUp() throws Exception {
        // the app's singletons hold the previous test's application and database
        TestSteps.resetSingletons(HistoryControl.class, QuickEntryControl.class, SearchBoxDatabaseHelper.class,
                PrivacyModeManager.class);
    }

    /**
     * Builds a web-source suggestion whose display text, user query and intent query are all the
     * same string.
     */
    private static Suggestion webQuery(String query) {
        Suggestion s = new Suggestion();
        s.setText1(query);
        s.setUserQuery(query);
        s.setIntentQuery(query);
        s.setSourceName("web");
        s.setVersionCode("1");
        return s;
    }

    /** Waits until the control's writer thread has run everything enqueued so far. */
    private static void drain(HistoryControl control) throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        // Relies on control.executor running tasks one at a time in submission order; with several
        // threads the latch could count down before earlier writes finish.
        control.executor.execute(latch::countDown);
        // Fails the test instead of hanging if the writer thread has not reached the latch within
        // 10 seconds.
        assertTrue(latch.await(10, TimeUnit.SECONDS));
    }

    /**
     * Joins each row's getText1 with commas, so order can be compared as one string and an empty
     * list gives "".
     */
    private static String titles(List list) {
        StringBuilder sb = new StringBuilder();
        for (Object o : list) {
            sb.append(sb.length() == 0 ? "" : ",").append(((Suggestion) o).getText1());
        }
        return sb.toString();
    }

    @Test
    public void historyIsRecordedQueriedRemovedAndCleared() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HistoryControl control = HistoryControl.getInstance(context);
        control.add(webQuery("weather"));
        // The short sleeps keep the adds apart in time so their recency order is unambiguous.
        Thread.sleep(5);
        control.add(webQuery("news"));
        Thread.sleep(5);
        control.add(webQuery("weather beijing"));
        Thread.sleep(5);
        // Adding weather again must keep a single weather row, now moved to first place.
        control.add(webQuery("weather")); // used again: one row, now the latest
        drain(control);

        Suggestion first = (Suggestion) control.queryRecent("", "all").get(0);
        assertEquals("weather", first.getUserQuery());
        assertTrue(first.isHistory());
        // Newest first: weather, then weather beijing, then news.
        assertEquals("weather,weather beijing,news", titles(control.queryRecent("", "all")));
        // The prefix wea matches both weather rows and drops news; web matches the source set in
        // webQuery.
        assertEquals("weather,weather beijing", titles(control.queryRecent("wea", "web")));
        // The extra arguments read as offset and limit: skipping one match leaves weather beijing,
        // and offset 0 with limit 1 below leaves only the newest row.
        assertEquals("weather beijing", titles(control.queryRecent("wea", "web", 1, 10)));
        assertEquals("weather", titles(control.queryRecent("", "all", 0, 1)));
        // The local category finds nothing, since every row was added with source web.
        assertEquals("", titles(control.queryRecent("wea", "local")));
        // A literal % in the typed text must not act as a SQL wildcard: w% finds nothing although
        // two rows begin with w.
        assertEquals("", titles(control.queryRecent("w%", "all")));

        // Removal matches by a newly built Suggestion with the same query, not by the object that
        // was added.
        control.removeHistory(webQuery("weather"));
        drain(control);
        assertEquals("weather beijing,news", titles(control.queryRecent("", "all")));

        control.clearAll();
        drain(control);
        assertEquals(0, control.queryRecent("", "all").size());
    }

    @Test
    public void aShortcutAfterAWebRowIsStillRefreshedAndGoneWhenItsAppIs() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HistoryControl control = HistoryControl.getInstance(context);
        // An application shortcut for the package com.example.gone, which is not installed in the
        // simulated device.
        Suggestion app = webQuery("Gone App");
        app.setSourceName("applications");
        app.setShortcutId("com.example.gone");
        app.setIntentDataString("package:com.example.gone");
        control.add(app);
        Thread.sleep(5);
        control.add(webQuery("weather"));
        drain(control);

        // Only weather is listed: the shortcut row, though it is older than the web row, is
        // dropped because its app cannot be found.
        assertEquals("weather", titles(control.queryRecent("", "all")));
        // Draining and reading again checks the result still holds after any writes the first
        // query queued.
        drain(control);
        assertEquals("weather", titles(control.queryRecent("", "all")));
    }

    @Test
    public void savingNoQuickEntriesEmptiesTheTable() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        QuickEntryControl control = QuickEntryControl.getInstance(context);
        ArrayList entries = new ArrayList();
        SuggestionDisplay entry = new SuggestionDisplay();
        entry.setText1("maps");
        entry.setText2("http://maps.example.com/");
        entries.add(entry);
        control.saveEntries(entries);
        assertEquals("maps", ((SuggestionDisplay) control.loadEntries().get(0)).getText1());

        // Saving an empty list must empty the table rather than leave the earlier maps row.
        control.saveEntries(new ArrayList());
        // Reads quickEntry directly through the database helper, bypassing loadEntries, so
        // leftover rows cannot be hidden by the loader.
        android.database.Cursor rows = SearchBoxDatabaseHelper.getInstance(context, "SearchBox.db", 4, null)
                .getReadableDatabase().query("quickEntry", null, null, null, null, null, null);
        assertEquals(0, rows.getCount());
        rows.close();
    }
}
