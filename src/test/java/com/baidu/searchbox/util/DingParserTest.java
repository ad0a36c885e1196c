/*
 * A subscription XML read into a DingInfo; an answer with an aladdin element is not shown.
 */
package com.baidu.searchbox.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.baidu.searchbox_gionee.R;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DingParserTest {

    @Test
    public void parsesTheBundledSubscription() {
        Context context = RuntimeEnvironment.getApplication();
        // default_ding is the subscription bundled as a raw resource. It must parse to title
        // "Weather", keyword and ding id "weather", and an update URL that queries that word in
        // XML format.
        DingInfo info = DingParser.getInstance()
                .parseStream(context.getResources().openRawResource(R.raw.default_ding));
        assertEquals("Weather", info.getTitle());
        assertEquals("weather", info.getKeyWord());
        assertEquals("weather", info.getDingId());
        assertEquals("http://m.searchbox.example/searchbox?action=query&format=xml&word=weather",
                info.getUpdateUrl());
    }

    @Test
    public void answerWithAladdinIsNotShown() {
        // An aladdin element makes parseStream return null even though a line1 is present, so no
        // DingInfo comes out of such an answer.
        String xml = "<ding><aladdin/><line1>x</line1></ding>";
        assertNull(DingParser.getInstance()
                .parseStream(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
    }
}
