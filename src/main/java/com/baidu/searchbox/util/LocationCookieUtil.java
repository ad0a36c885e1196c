/*
 * Stores an address as a JSON cookie named H_LOC_APP for the web view. buildLocationJson turns the
 * AddressInfo into JSON with a timestamp, encodeCookieValue percent-encodes it, and
 * setLocationCookie writes the cookie and syncs it.
 */
package com.baidu.searchbox.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocationCookieUtil {
    
    private LocationCookieUtil() {}
    
    private static String buildLocationJson(AddressInfo loc) {
        JSONObject locJson = new JSONObject();
        try {
            locJson.put("crd", loc.coordinates);
            locJson.put("cc", loc.cityCode);
            locJson.put("city", loc.city);
            locJson.put("dist", loc.district);
            locJson.put("street", loc.street);
            locJson.put("addr", loc.address);
            // The time is stored as a string of epoch milliseconds.
            locJson.put("t", "" + System.currentTimeMillis());
            locJson.put("tp", loc.type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String locString = locJson.toString();
        locString = encodeCookieValue(locString);
        return locString;
    }
    
    private static String encodeCookieValue(String cookieValue) {
        try {
            cookieValue = URLEncoder.encode(cookieValue, "UTF-8");
            // After URLEncoder, restoring ( ) ' ! ~ and turning + into %20 matches JavaScript
            // encodeURIComponent, e.g. "a b(c)" becomes "a%20b(c)".
            cookieValue = cookieValue.replaceAll("\\%28", "(").replaceAll("\\%29", ")").replaceAll("\\+", "%20")
                    .replaceAll("\\%27", "'").replaceAll("\\%21", "!").replaceAll("\\%7E", "~");
        } catch (UnsupportedEncodingException e) {
        }
        // If encoding fails, the JSON comes back unencoded.
        return cookieValue;
    }
    
    public static void setLocationCookie(Context context, AddressInfo loc) {
        if (loc == null) {
            return;
        }
        
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
        CookieManager.getInstance().setCookie("www.searchbox.example",
                "H_LOC_APP=" + buildLocationJson(loc) + ";domain=.searchbox.example;path=/;max-age=31449600;");
        // sync pushes the in-memory cookie to persistent storage.
        cookieSyncManager.sync();
    }
    
}
