/*
 * DingService refreshes a subscription and broadcasts its result code.
 */
package com.baidu.searchbox.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.baidu.searchbox.util.DingManager;
import com.baidu.searchbox.widget.DingWidgetHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DingServiceTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        this.app = RuntimeEnvironment.getApplication();
        DingManager.reset();
    }

    /**
     * Builds the service request a widget sends: widget id 7, the DING_SERVICE action, the DING
     * category and ding id "weather". Setting `force` puts true in EXTRA_IS_STATIC_REFRESH, which
     * makes the service fetch even inside the period.
     */
    private Intent request(boolean force) {
        Intent intent = DingWidgetHelper.createWidgetIntent(this.app, 7, null,
                "com.baidu.searchbox.action.DING_SERVICE", "com.baidu.searchbox.category.DING");
        intent.putExtra("EXTRA_DING_ID", "weather");
        intent.putExtra("EXTRA_IS_STATIC_REFRESH", force);
        return intent;
    }

    /**
     * Takes the last broadcast the application sent and checks that it is the SERVICE_MSG reply
     * for widget 7 in the DING category. It then returns EXTRA_QUERY_RESULT, defaulting to -1 when
     * the extra is absent, a value that fails both the 16 and the 18 checks.
     */
    private int lastResult() {
        List<Intent> sent = shadowOf(this.app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.baidu.searchbox.action.SERVICE_MSG", last.getAction());
        assertEquals(7, last.getIntExtra("appWidgetId", 0));
        assertTrue(last.getCategories().contains("com.baidu.searchbox.category.DING"));
        return last.getIntExtra("EXTRA_QUERY_RESULT", -1);
    }

    @Test
    public void refreshesOneDingAndBroadcastsResult() {
        Intent intent = request(true);
        // Confirms that the manifest routes this intent to DingService before the test handles it
        // directly.
        assertEquals(DingService.class.getName(),
                this.app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
        DingService service = Robolectric.buildService(DingService.class, intent).create().get();
        // Calling onHandleIntent directly runs the work on the test thread, so the reply broadcast
        // already exists when lastResult reads it.
        service.onHandleIntent(intent);
        // A forced refresh gives code 16 and stores new content for "weather" that starts with
        // "Weather update".
        assertEquals(16, lastResult());
        String content = DingManager.getInstance(this.app).findDingById("weather").getContent();
        assertTrue(content, content.startsWith("Weather update"));

        // A plain request right after a refresh is inside the period: no fetch, code 18.
        service.onHandleIntent(request(false));
        assertEquals(18, lastResult());
    }
}
