/*
 * Server switches and prompts loaded from the stand-in server and read back.
 */
package com.baidu.searchbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.baidu.searchbox.common.SwitchConfig;
import com.baidu.searchbox.prompt.PromptItem;
import com.baidu.searchbox.prompt.PromptListener;
import com.baidu.searchbox.prompt.PromptManager;
import com.baidu.searchbox.util.dingcache.DingCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/**
 * Runs under Robolectric, so the Android context, preferences and main looper are simulated in the
 * JVM; setUp runs again before each test, starting the server and clearing singletons.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchPromptLoadTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        // The server must be running before any load, since CacheLoadRunnable in the first test
        // fetches switches and prompts from it.
        StandInServer.start();
        // PromptManager and SearchParams are static singletons; clearing them makes getInstance
        // build new objects for this test's application instead of reusing a previous test's.
        TestSteps.resetSingletons(PromptManager.class, com.baidu.searchbox.util.SearchParams.class);
        this.context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void switchesAndPromptsAreLoadedOnceAndReadBack() {
        // Each onPromptsUpdated call appends what it received, so updates.size() counts how many
        // times prompts were delivered.
        final List<List> updates = new ArrayList<List>();
        PromptListener listener = new PromptListener() {
            @Override
            public void onPromptsUpdated(List prompts) {
                updates.add(prompts);
            }
        };
        // run() is called directly on the test thread, so the load has finished before the
        // assertions below without any waiting.
        new CacheLoadRunnable(this.context, listener).run();

        assertTrue(SwitchConfig.isEnabled("net_speed_test_switch", false, this.context));
        assertEquals(1, updates.size());
        PromptManager prompts = PromptManager.getInstance(this.context);
        assertTrue(prompts.isNotifyHome());
        assertEquals("新订阅：天气", prompts.getPrompts()[0]);

        // the versions held are sent back: nothing newer, so no second prompt
        new CacheLoadRunnable(this.context, listener).run();
        // Still one delivery: the second load added no update, and the switch check below shows
        // that a load bringing nothing newer leaves the stored switch enabled.
        assertEquals(1, updates.size());
        assertTrue(SwitchConfig.isEnabled("net_speed_test_switch", false, this.context));
    }

    @Test
    public void missingOrEmptyPromptsReadAsNone() {
        // With nothing saved, getPrompts returns null rather than an empty array.
        assertNull(PromptManager.getInstance(this.context).getPrompts());
        // An empty JSON object saved through DingCache still reads back as null, so a stored file
        // with no prompt entries counts as none.
        DingCache.savePrompt("{}".getBytes(), this.context);
        assertNull(PromptManager.getInstance(this.context).getPrompts());
    }

    @Test
    public void promptsSavedAfterARead() {
        PromptManager manager = PromptManager.getInstance(this.context);
        PromptItem weather = new PromptItem();
        weather.setName("weather");
        weather.setPrompt("new: weather");
        manager.savePrompts(Arrays.asList(weather));
        assertEquals("new: weather", manager.getPrompts()[0]);

        PromptItem news = new PromptItem();
        news.setName("news");
        news.setPrompt("new: news");
        // The second save must replace what getPrompts already returned after the first, so the
        // manager must not keep serving the earlier list once it has been read.
        manager.savePrompts(Arrays.asList(news));
        assertEquals("new: news", manager.getPrompts()[0]);
    }
}
