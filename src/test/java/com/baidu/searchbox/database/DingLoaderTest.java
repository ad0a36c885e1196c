/*
 * The subscription loader against the stand-in server: refresh, image, keyword query, notify.
 */
package com.baidu.searchbox.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.baidu.searchbox.DataCallback;
import com.baidu.searchbox.DingInfoCallback;
import com.baidu.searchbox.util.DingInfo;
import com.baidu.searchbox.util.DingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Request;
import stubs.server.StandInServer;

/**
 * Each test starts the server and resets DingManager, then runs the loader's tasks inline by
 * calling run() on the test thread.
 */
@RunWith(RobolectricTestRunner.class)
public class DingLoaderTest {
    private Context context;
    private DingHolder received;
    private byte[] image;

    /**
     * The tests read results only from saveData, which keeps the image bytes, and addRecord, which
     * keeps the holder; every other callback does nothing.
     */
    private final DataCallback listener = new DataCallback() {
        public void queryRecord(String key) { }
        public void removeRecord(String key) { }
        public void updateRecord(String key, String html) { }
        public void saveRecord(String key, String value, boolean enabled) { }
        public void saveData(String key, byte[] value) { DingLoaderTest.this.image = value; }
        public void load() { }
        public void addRecord(DingHolder holder) { DingLoaderTest.this.received = holder; }
        public void removeItem(DingHolder holder) { }
        public void clear() { }
    };

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        this.context = RuntimeEnvironment.getApplication();
        // Reset so that getDings starts from the same list in each test; the tests take element 0
        // as the weather subscription.
        DingManager.reset();
    }

    @Test
    public void forcedRefreshBringsServerDataAndImage() {
        DingInfo weather = DingManager.getInstance(this.context).getDings().get(0);
        DingSearchable loader = new DingSearchable(this.context);
        loader.setListener(this.listener);

        // createRefreshTask returns a runnable; running it inline fetches fresh data and hands the
        // result to addRecord before the next line.
        loader.createRefreshTask(weather).run();
        assertNotNull(this.received);
        DingInfo fresh = this.received.getDingInfo();
        assertEquals("weather", fresh.getDingId());
        assertTrue(fresh.getContent(), fresh.getContent().startsWith("Weather update"));
        // Written as 4200 * 1000: the expected interval is 4200 seconds expressed in milliseconds,
        // 4,200,000.
        assertEquals(4200 * 1000, DingManager.getRefreshIntervalMillis(fresh));

        new DingIconDownloadTask(loader, fresh.getBackgroundImageUrl(), fresh).run();
        assertNotNull(this.image);
        // 0x89 is the first byte of the PNG file signature, so the bytes handed to saveData are
        // the image itself rather than some other response.
        assertEquals((byte) 0x89, this.image[0]); // PNG signature
    }

    @Test
    public void keywordQueryAnswersOnlyKnownWords() {
        final DingInfo[] found = new DingInfo[1];
        DingSearchable loader = new DingSearchable(this.context);
        loader.setOtherListener(new DingInfoCallback() {
            public void onDingSelected(DingInfo info, String from) { found[0] = info; }
        });
        // An unknown word must leave found[0] null, meaning onDingSelected is not called; the last
        // argument, 2, is passed the same way in both runs.
        new DingFetchTask(loader, this.context, DingSearchable.fetchQuery("no such word", this.context), 2).run();
        assertNull(found[0]);
        new DingFetchTask(loader, this.context, DingSearchable.fetchQuery("novel", this.context), 2).run();
        assertEquals("novel", found[0].getDingId());
    }

    @Test
    public void notifyReachesServer() throws Exception {
        DingInfo weather = DingManager.getInstance(this.context).getDings().get(0);
        new DingNotifyTask(new DingSearchable(this.context), weather).run();
        boolean seen = false;
        // StandInServer.start() is used here for its return value, whose requests list is scanned
        // for a notify carrying this subscription's word.
        for (Request r : StandInServer.start().requests) {
            seen |= "notify".equals(r.params().get("action"))
                    && "weather(weather)".equals(r.params().get("word"));
        }
        assertTrue(seen);
    }
}
