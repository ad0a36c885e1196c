/*
 * The subscription store: order, limit, updates and the restart through its cache.
 */
package com.baidu.searchbox.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.baidu.searchbox.util.dingcache.DingCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class DingStoreTest {
    private Context context;

    @Before
    public void setUp() {
        // DingManager.reset drops the shared manager, so the next getInstance builds a new one, as
        // a new process would.
        this.context = RuntimeEnvironment.getApplication();
        DingManager.reset();
    }

    /** A ding as the keyword query brings it: saved as the query temp file, then added. */
    private DingInfo queried(String word) {
        // The ding id comes from widgetkey, so queried("stock") yields id "stock" with title
        // "stock title". The same bytes are parsed for the DingInfo that is returned.
        String xml = "<ding><line1>" + word + " title</line1><widgetkey>" + word + "</widgetkey>"
                + "<period>60</period></ding>";
        DingCache.saveQueryTemp(xml.getBytes(), this.context);
        return DingParser.getInstance().parseStream(new ByteArrayInputStream(xml.getBytes()));
    }

    @Test
    public void storeKeepsOrderAndSurvivesRestart() {
        DingManager dm = DingManager.getInstance(this.context);
        // A new store begins with only the bundled "weather" ding.
        assertEquals("weather", dm.getIdAt(0)); // the bundled default
        dm.addDing(queried("stock"));
        dm.addDing(queried("novel"));
        // addDing puts each new ding in front, so adding stock and then novel gives [novel, stock,
        // weather].
        assertEquals("novel", dm.getDings().get(0).getDingId());
        dm.moveDing(0, 2); // [stock, weather, novel]
        dm.removeAt(1);    // [stock, novel]
        // updateDing replaces the entry with the same id in place: "novel" stays at index 1 and
        // takes the new title.
        DingInfo changed = queried("novel");
        changed.setTitle("changed");
        dm.updateDing(changed);
        assertEquals(1, dm.indexOfId("novel"));
        assertEquals("changed", dm.findDingById("novel").getTitle());

        DingManager.reset(); // a new process reads the cache
        DingManager again = DingManager.getInstance(this.context);
        // Order and removal survive the restart: stock and then novel remain, and the removed
        // default is not brought back.
        assertEquals(2, again.size());
        assertEquals("stock", again.getIdAt(0));
        assertEquals("novel", again.getIdAt(1));
        assertNull(again.findDingById("weather"));
    }

    @Test
    public void storedOrderMatchesWholeIds() {
        // "stock" is a prefix of "stocks", so the saved order must match whole ids. After the
        // restart only stocks and weather come back, in that order.
        DingManager dm = DingManager.getInstance(this.context);
        dm.addDing(queried("stock"));
        dm.addDing(queried("stocks")); // [stocks, stock, weather]
        dm.moveDing(1, 2);             // [stocks, weather, stock]
        dm.removeAt(2);                // [stocks, weather]

        DingManager.reset();
        DingManager again = DingManager.getInstance(this.context);
        assertEquals(2, again.size());
        assertEquals("stocks", again.getIdAt(0));
        assertEquals("weather", again.getIdAt(1));
    }

    @Test
    public void defaultTakesPlaceOfUnreadableSortList() {
        // The sort list names an id that has no stored file. getInstance then puts the bundled
        // weather ding at index 0 instead.
        DingCache.saveSortList(this.context, "gone,"); // no file for that id
        DingManager dm = DingManager.getInstance(this.context);
        assertEquals("weather", dm.getIdAt(0));
        dm.addDing(queried("stock"));
        dm.moveDing(1, 0);             // [weather, stock]

        DingManager.reset();
        // The moves wrote a new sort list, so after the restart it replaces the unreadable one:
        // weather first, then stock.
        DingManager again = DingManager.getInstance(this.context);
        assertEquals(2, again.size());
        assertEquals("weather", again.getIdAt(0));
        assertEquals("stock", again.getIdAt(1));
    }

    @Test
    public void storeHoldsAtMostTen() {
        DingManager dm = DingManager.getInstance(this.context);
        // Twelve adds on top of the bundled ding still leave exactly ten entries, and isFull
        // reports true.
        for (int i = 0; i < 12; i++) {
            dm.addDing(queried("w" + i));
        }
        assertEquals(10, dm.size());
        assertTrue(dm.isFull());
    }

    @Test
    public void storedAutoRefreshSettingHoldsInNewProcess() {
        // The auto-refresh setting is read back from storage by a new manager after each reset,
        // first as true and then as false.
        DingManager.getInstance(this.context).setAutoRefresh(true);
        DingManager.reset();
        assertTrue(DingManager.getInstance(this.context).shouldRefresh());
        DingManager.getInstance(this.context).setAutoRefresh(false);
        DingManager.reset();
        assertFalse(DingManager.getInstance(this.context).shouldRefresh());
    }
}
