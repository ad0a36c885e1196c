/*
 * Location: the cookie holds the place for a fix, queries carry it, connectivity starts the client.
 */
package com.baidu.searchbox.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.CookieManager;

import com.baidu.searchbox.TestSteps;
import com.baidu.searchbox.database.DingSearchable;
import com.baidu.searchbox.util.SearchParams;

import java.net.URLDecoder;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

/**
 * Fixes are fed to the shadow of the system location service, and the resulting place is read back
 * from WebView's CookieManager and from built query URLs.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationCookieTest {
    @Test
    public void fixPutsThePlaceInTheCookieAndTheLocationInQueries() throws Exception {
        StandInServer.start();
        // The LocationManager and SearchParams singletons are cleared by their field named
        // instance, so this test gets managers bound to its own application.
        TestSteps.reset(LocationManager.class, "instance");
        TestSteps.reset(SearchParams.class, "instance");
        Context context = RuntimeEnvironment.getApplication();
        TestSteps.giveConsent(context);
        LocationManager manager = LocationManager.getInstance(context);
        String before = DingSearchable.fetchQuery("weather", context);
        // Before any fix, the location parameter holds zeros, 0.000000,0.000000,---, with each
        // comma URL-encoded as %2C.
        assertTrue(before, before.contains("location=0.000000%2C0.000000%2C---"));

        // requestLocation starts listening; idling the looper lets that run before the fix is
        // simulated, and the second test shows that a fix given with no request is ignored.
        manager.requestLocation();
        shadowOf(Looper.getMainLooper()).idle();
        giveFix(context);

        // The cookie is written off the test thread; waitUntil idles the main looper and polls
        // every 50 ms for up to about 10 seconds.
        TestSteps.waitUntil(() -> {
            String cookie = CookieManager.getInstance().getCookie("www.searchbox.example");
            return cookie != null && cookie.contains("H_LOC_APP");
        });
        // The cookie value is URL-encoded JSON, so it is decoded before its fields are checked.
        String cookie = URLDecoder.decode(CookieManager.getInstance().getCookie("www.searchbox.example"), "UTF-8");
        assertTrue(cookie, cookie.contains("\"city\":\"Beijing\"") && cookie.contains("\"dist\":\"Haidian\""));
        // crd joins longitude and latitude with six decimals and the accuracy with underscores:
        // 116.3102 becomes 116.310200 and 40f becomes 40.0.
        assertTrue(cookie, cookie.contains("\"crd\":\"116.310200_39.982200_40.0\""));
        String query = DingSearchable.fetchQuery("weather", context);
        assertTrue(query, query.contains("location=116.310200%2C39.982200%2C---"));
    }

    @Test
    public void networkComingBackAsksForAFix() throws Exception {
        TestSteps.reset(LocationManager.class, "instance");
        Context context = RuntimeEnvironment.getApplication();
        TestSteps.giveConsent(context);
        LocationManager manager = LocationManager.getInstance(context);
        // Nothing has asked for location yet, so this fix is not taken and getLocation stays null.
        giveFix(context);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(manager.getLocation());

        // A connectivity broadcast makes the manager ask for a fix, so the next simulated fix is
        // taken.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        giveFix(context);
        TestSteps.waitUntil(() -> manager.getLocation() != null);
    }

    @Test
    public void theLocationSentKeepsDecimalPointsWhateverTheDeviceLanguage() throws Exception {
        TestSteps.reset(LocationManager.class, "instance");
        TestSteps.reset(SearchParams.class, "instance");
        Context context = RuntimeEnvironment.getApplication();
        LocationInfo fix = new LocationInfo();
        fix.longitude = 13.4;
        fix.latitude = 52.52;
        LocationManager.getInstance(context).locationInfo = fix;
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma; the location must still come out as
        // 13.400000, not 13,400000.
        Locale.setDefault(Locale.GERMANY);
        try {
            String url = SearchParams.getInstance(context).appendLocation("http://www.example.com/s?word=wetter");
            // The nine characters of location= are skipped and the rest is decoded, turning %2C
            // back into commas.
            assertEquals("13.400000,52.520000,---",
                    URLDecoder.decode(url.substring(url.indexOf("location=") + 9), "UTF-8"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** The device's GPS reports a fix. */
    private static void giveFix(Context context) {
        // A GPS fix at 116.3102, 39.9822 with 40 m accuracy, stamped with the current time.
        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLongitude(116.3102);
        fix.setLatitude(39.9822);
        fix.setAccuracy(40f);
        fix.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
    }
}
