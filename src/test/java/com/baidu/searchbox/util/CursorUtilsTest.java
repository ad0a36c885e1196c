/*
 * The text, URL and widget-store rules of CursorUtils that the search and widget jobs rest on.
 */
package com.baidu.searchbox.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;


import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Running with the plain Application means the app's own application class is not created for
 * these checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CursorUtilsTest {

    /** The search box's visit/search choice and the address it opens. */
    @Test
    public void typedAddressesAreOpenedAndWordsSearched() {
        // normalizeInput turns full-width letters and dots into ASCII, so the result is an address
        // that isUrl accepts. The trim drops any surrounding whitespace left behind.
        assertTrue(CursorUtils.isUrl(CursorUtils.normalizeInput("ｗｗｗ．ｅｘａｍｐｌｅ．ｃｏｍ").trim()));
        // The ideographic full stop "。" is normalized to "." as well, so this input also counts as
        // a URL.
        assertTrue(CursorUtils.isUrl(CursorUtils.normalizeInput("m。example。com/s?word=x")));
        assertTrue(CursorUtils.isUrl("ftp://files.example.org/a"));
        // Words with a space, CJK text and a bare word with no dot are all treated as searches,
        // not addresses.
        assertFalse(CursorUtils.isUrl("weather beijing"));
        assertFalse(CursorUtils.isUrl("天气"));
        assertFalse(CursorUtils.isUrl("hello"));
        assertEquals("http://www.example.com", CursorUtils.formatQuery("www.example.com"));
        assertEquals("https://a.example.com/x", CursorUtils.formatQuery("https://a.example.com/x"));
    }

    /** The rules SearchParams.appendPassUnit and the net requests rest on. */
    @Test
    public void queryAndKeyValuesAreFoundAndUrlsMadeSafe() {
        // getQueryValue returns the raw value up to the next "&" or "#", still escaped. Here "%40"
        // is kept and "#top" is cut off. A key that is absent gives null.
        String url = "http://m.example.com/s?word=a&pu=sz%401320_1001,ta@iphone#top";
        assertEquals("sz%401320_1001,ta@iphone", CursorUtils.getQueryValue(url, "pu"));
        assertNull(CursorUtils.getQueryValue(url, "cuid"));
        // getKeyValue splits pairs on "," and each pair on "@". In "sz@1320,cuid@X1" the pair
        // "cuid@X1" yields "X1", and with no cuid pair the result is null.
        assertEquals("X1", CursorUtils.getKeyValue("sz@1320,cuid@X1", "cuid", "@", ","));
        assertNull(CursorUtils.getKeyValue("sz@1320,ta@iphone", "cuid", "@", ","));
        // processUrl escapes a space as %20, "|" as %7C and 天 as its UTF-8 bytes %E5%A4%A9. It
        // leaves the existing escape %41 alone rather than encoding its "%" again.
        assertEquals("http://h/p?ua=BDS%20a%7Cb&x=%E5%A4%A9&y=%41",
                CursorUtils.processUrl("http://h/p?ua=BDS a|b&x=天&y=%41"));
    }

    @Test
    public void widgetCategoryComesFromTheIntent() {
        // With DEFAULT plus DIGITAL, the DIGITAL category is returned. An intent with no
        // categories gives null.
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.baidu.searchbox.action.FROM_WIDGET_PROVIDER");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory("com.baidu.searchbox.category.DIGITAL");
        assertEquals("com.baidu.searchbox.category.DIGITAL", CursorUtils.getCategoryFromIntent(context, intent));
        assertNull(CursorUtils.getCategoryFromIntent(context, new Intent("x")));
    }

    /** Two quick puts for one widget must both survive the background writers. */
    @Test
    public void widgetValuesAreStoredPerWidget() throws Exception {
        // Two values for widget 7 are written back to back, and the store writes on background
        // threads. The loop polls every 10 ms, up to 200 times, until the second value reads back.
        // The extra 50 ms pause lets a trailing write land before both values are checked. Widget
        // 8 has no values, so the given default "" comes back.
        Context context = RuntimeEnvironment.getApplication();
        CursorUtils.putWidgetValue(context, 7, "KEY_CLOCK_CATEGORY", "com.baidu.searchbox.category.ANALOG");
        CursorUtils.putWidgetValue(context, 7, "WIDGET_STATISTIC_FLAG", "4");
        for (int i = 0; i < 200 && CursorUtils.getWidgetValue(context, 7, "WIDGET_STATISTIC_FLAG", null) == null; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(50);
        assertEquals("4", CursorUtils.getWidgetValue(context, 7, "WIDGET_STATISTIC_FLAG", null));
        assertEquals("com.baidu.searchbox.category.ANALOG",
                CursorUtils.getWidgetValue(context, 7, "KEY_CLOCK_CATEGORY", ""));
        assertEquals("", CursorUtils.getWidgetValue(context, 8, "KEY_CLOCK_CATEGORY", ""));
    }

    /** Base64 as the activation post and the speed-test cache (wrapped lines, streams) use it. */
    @Test
    public void base64MatchesTheStandardAndStreamsRoundTrip() throws Exception {
        // Lengths 0 to 129 cover every remainder mod 3 and more than one 76-character line wrap.
        // Each byte is (i*37+11) cast to a byte, so the values wrap and include negatives. For
        // example, i=7 gives 270, which is 14 as a byte.
        for (int len = 0; len < 130; len++) {
            byte[] data = new byte[len];
            for (int i = 0; i < len; i++) {
                data[i] = (byte) (i * 37 + 11);
            }
            // With false, encodeBytes must match java.util.Base64's standard encoder. With true,
            // it must match the URL-safe encoder, padding included.
            assertEquals(java.util.Base64.getEncoder().encodeToString(data), CursorUtils.encodeBytes(data, false));
            assertEquals(java.util.Base64.getUrlEncoder().encodeToString(data), CursorUtils.encodeBytes(data, true));

            ByteArrayOutputStream encoded = new ByteArrayOutputStream();
            // With flag 0 the stream's output must equal MIME lines of 76 characters joined by
            // "\n", plus a final "\n" whenever any data was written; for length 0 the output is
            // empty. The first half is written as an array and the rest byte by byte, so both
            // write paths must share one encoder state.
            Base64OutputStream out = new Base64OutputStream(encoded, 0);
            out.write(data, 0, len / 2);
            for (int i = len / 2; i < len; i++) {
                out.write(data[i]);
            }
            out.close();
            String text = encoded.toString("US-ASCII");
            assertEquals(java.util.Base64.getMimeEncoder(76, "\n".getBytes()).encodeToString(data)
                    + (len > 0 ? "\n" : ""), text);
            // Decoding the wrapped text, newlines included, through Base64InputStream with flag 0
            // must give back the original bytes.
            Base64InputStream in = new Base64InputStream(new ByteArrayInputStream(text.getBytes(StandardCharsets.US_ASCII)), 0);
            assertArrayEquals(data, readAll(in));
        }
    }

    /**
     * Reads a single byte per call until -1, so it is the stream's one-byte read that gets
     * checked.
     */
    private static byte[] readAll(java.io.InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            out.write(b);
        }
        return out.toByteArray();
    }
}
