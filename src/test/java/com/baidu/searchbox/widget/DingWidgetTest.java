package com.baidu.searchbox.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.baidu.searchbox.service.DingService;
import com.baidu.searchbox.util.CursorUtils;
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
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DingWidgetTest {
    static final String TRANSPARENT = "com.baidu.searchbox.category.TRANSPARENT";
    private Application app;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        this.app = RuntimeEnvironment.getApplication();
        this.widgets = shadowOf(AppWidgetManager.getInstance(this.app));
        DingManager.reset();
        String xml = "<ding><line1>Stock</line1><line2>Index up</line2><widgetkey>stock</widgetkey></ding>";
        DingCache.saveQueryTemp(xml.getBytes(), this.app);
        DingInfo stock = DingParser.getInstance().parseStream(new ByteArrayInputStream(xml.getBytes()));
        DingManager.getInstance(this.app).addDing(stock); // [stock, weather]
    }

    /** The widget store writes on its own thread; wait until the value reads back. */
    static void storeCategory(Application app, int id, String key, String category) {
        CursorUtils.putWidgetValue(app, id, key, category);
        long end = System.currentTimeMillis() + 5000;
        while (!category.equals(CursorUtils.getWidgetValue(app, id, key, ""))
                && System.currentTimeMillis() < end) {
            Thread.yield();
        }
    }

    static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private void send(int id, String action) {
        this.app.sendBroadcast(DingWidgetHelper.createWidgetIntent(this.app, id, null, action,
                "com.baidu.searchbox.category.DING"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void configuredWidgetShowsDingAndPagesAndRefreshes() throws Exception {
        int id = this.widgets.createWidget(DingWidgetProvider.class, R.layout.trans_ding_widget_layout);
        storeCategory(this.app, id, "KEY_DING_CATEGORY", TRANSPARENT);
        // what the configure screen's choice sends
        this.app.sendBroadcast(DingWidgetHelper.createWidgetIntent(this.app, id, null,
                "com.baidu.searchbox.action.DING_UPDATE", TRANSPARENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Index up", text(this.widgets.getViewFor(id), R.id.widget_main_content));

        send(id, "com.baidu.searchbox.action.WIDGET_NEXT");
        assertEquals("weather", new DingWidgetHelper(this.app, new DingWidgetProvider(),
                new DingWidgetProvider()).getCurDingId(id));

        send(id, "com.baidu.searchbox.action.WIDGET_REFRESH");
        Intent service = shadowOf(this.app).getNextStartedService();
        assertNotNull(service);
        assertEquals("weather", service.getStringExtra("EXTRA_DING_ID"));
        DingService ds = Robolectric.buildService(DingService.class, service).create().get();
        Method handle = DingService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(ds, service);
        shadowOf(Looper.getMainLooper()).idle();
        // the service's result comes back to the widget, which shows the fresh content
        for (Intent sent : shadowOf(this.app).getBroadcastIntents()) {
            if ("com.baidu.searchbox.action.SERVICE_MSG".equals(sent.getAction())) {
                assertEquals(16, sent.getIntExtra("EXTRA_QUERY_RESULT", 0));
            }
        }
        assertTrue(text(this.widgets.getViewFor(id), R.id.widget_main_content).startsWith("Weather update"));
    }
}
