/*
 * The daily speed test against the stand-in server's targets, its upload, and once a day only.
 */
package com.baidu.searchbox.netspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.baidu.searchbox.BaseActivity;
import com.baidu.searchbox.TestSteps;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.SpeedTestAnswer;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DailySpeedTestTest {
    /**
     * Counts the recorded requests whose path starts with "/speedtest/". The test compares this
     * count before and after each start, against a baseline, rather than checking an absolute
     * number.
     */
    private static long targetRequests(StandInServer server) {
        return server.requests.stream().filter(r -> r.path.startsWith("/speedtest/")).count();
    }

    @Test
    public void speedTestRunsOnceADayAndItsResultIsUploaded() throws Exception {
        StandInServer server = StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // Both baselines are read before the first start. The assertions then measure only what
        // this run adds, and the upload at index `uploads` is the one this run produced.
        int uploads = SpeedTestAnswer.uploads.size();
        long targets = targetRequests(server);

        BaseActivity.startNetSpeedTest(context);
        // The speed test runs on its own, so the test polls until one more upload has arrived.
        TestSteps.waitUntil(() -> SpeedTestAnswer.uploads.size() > uploads);

        JSONArray stored = new JSONArray(SpeedTestAnswer.uploads.get(uploads));
        // The upload is a JSON array with a single entry. Its "results" array holds six items, one
        // for each target fetch, which matches the six new target requests checked below.
        assertEquals(1, stored.length());
        JSONArray results = stored.getJSONObject(0).getJSONArray("results");
        assertEquals(6, results.length());
        for (int i = 0; i < results.length(); i++) {
            JSONObject result = results.getJSONObject(i);
            assertEquals(result.toString(), 200, result.getInt("code"));
            // Each result's url must end in "size=" followed by its own "len". For example, a len
            // of 1024 needs a url ending in "size=1024".
            assertTrue(result.getString("url").endsWith("size=" + result.getInt("len")));
            assertTrue(result.getString("host").endsWith(".speedtest.example"));
        }
        assertEquals(targets + 6, targetRequests(server));
        // The second start waits until NetInfoCache reports no stored net info, which keeps the
        // two runs in order.
        TestSteps.waitUntil(() -> !new NetInfoCache(context).hasNetInfo());

        // A second start on the same day must do nothing. After a fixed 500 ms pause, both the
        // upload count and the target count must still equal their values after the first run.
        BaseActivity.startNetSpeedTest(context);
        Thread.sleep(500);
        assertEquals(uploads + 1, SpeedTestAnswer.uploads.size());
        assertEquals(targets + 6, targetRequests(server));
    }
}
