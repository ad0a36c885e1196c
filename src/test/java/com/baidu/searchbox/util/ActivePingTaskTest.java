/*
 * The activation ping: stored only when the server answers 200.
 */
package com.baidu.searchbox.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.baidu.searchbox.TestSteps;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ActivePingTaskTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // Clearing SearchParams' "instance" field makes getInstance build a new object for this
        // test.
        TestSteps.reset(SearchParams.class, "instance");
        this.context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void activationIsStoredOnlyOnA200() {
        SearchParams params = SearchParams.getInstance(this.context);
        // activeUrl is static. Swapping action=active for action=inactive gives a ping the server
        // does not answer with 200. The original URL is restored in finally, so the second ping
        // uses it.
        String url = SearchParams.activeUrl;
        SearchParams.activeUrl = url.replace("action=active", "action=inactive");
        try {
            new ActivePingTask(params, this.context).run();
        } finally {
            SearchParams.activeUrl = url;
        }
        // After the failed ping, neither "active" nor "time" has been written.
        assertFalse(params.prefs.getBoolean("active", false));
        assertFalse(params.prefs.contains("time"));

        // The ping with the unchanged URL gets a 200, so "active" is stored as true and the stored
        // time parses as a positive number.
        new ActivePingTask(params, this.context).run();
        assertTrue(params.prefs.getBoolean("active", false));
        assertTrue(Long.parseLong(params.getTime()) > 0);
    }
}
