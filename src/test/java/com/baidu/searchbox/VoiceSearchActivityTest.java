/*
 * Voice search: recognised phrases search and are offered; no speech and network errors are told.
 */
package com.baidu.searchbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.searchbox.ui.SearchBoxStateInfo;
import com.baidu.searchbox_gionee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VoiceSearchActivityTest {

    /**
     * setup() takes the activity through create, start and resume; idling the main looper
     * afterwards runs any work it posted before the test triggers the recognizer.
     */
    private VoiceSearchActivity start() {
        VoiceSearchActivity activity = Robolectric.buildActivity(VoiceSearchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static SpeechRecognizer recognizer() {
        // Returns the most recently created recognizer; if a second one were created after
        // start(), the tests would drive that one instead.
        return ShadowSpeechRecognizer.getLatestSpeechRecognizer();
    }

    @Test
    public void twoPhrasesSearchFirstAndOfferBoth() {
        VoiceSearchActivity activity = start();
        Bundle results = new Bundle();
        // Two candidate phrases in recognition order: the first is the one searched, and the whole
        // list travels with the intent as suggestions.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                new ArrayList<String>(Arrays.asList("weather today", "whether today")));
        shadowOf(recognizer()).triggerOnResults(results);
        // The results callback may post its work to the main thread, so the looper is idled before
        // the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.baidu.searchbox.action.BROWSER", search.getAction());
        assertEquals("weather today", search.getStringExtra("key_value"));
        // Either encoding of the space, plus or percent-twenty, is accepted, so the check does not
        // depend on which encoder builds key_url.
        assertTrue(search.getStringExtra("key_url").contains("weather+today")
                || search.getStringExtra("key_url").contains("weather%20today"));
        assertArrayEquals(new String[] {"weather today", "whether today"},
                search.getStringArrayExtra("key_voice_suggestions"));
        // Once the search is handed off, the voice activity finishes itself.
        assertTrue(activity.isFinishing());

        // The browser's search box offers the phrases; tapping the second searches it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, search).setup().get();
        // The browser is built from the very intent the voice screen started, so it checks that
        // key_voice_suggestions drives the suggestion line on the receiving side.
        shadowOf(Looper.getMainLooper()).idle();
        TextView line = (TextView) main.findViewById(R.id.searchbox_voice_suggestion);
        // The line shows the first phrase; clicking it opens a popup whose list must hold both
        // phrases.
        assertEquals("weather today", line.getText().toString());
        line.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second phrase, whether today; a null convertView makes the adapter
        // inflate a fresh row.
        View row = list.getAdapter().getView(1, null, list);
        // Refine puts the phrase in the box of the search screen.
        row.findViewById(R.id.suggestion_item_refine).performClick();
        Intent refine = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Refine does not search: it opens SearchActivity and leaves the phrase as the keyword in
        // SearchBoxStateInfo.
        assertEquals(SearchActivity.class.getName(), refine.getComponent().getClassName());
        assertEquals("whether today", SearchBoxStateInfo.getInstance(main).getKeyword());
        // Clicking the row body searches the second phrase, arriving in the same key_value extra
        // the voice search used.
        row.findViewById(R.id.suggestion_item).performClick();
        Intent second = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("whether today", second.getStringExtra("key_value"));
    }

    @Test
    public void noSpeechShowsNoContentMessage() {
        VoiceSearchActivity activity = start();
        // ERROR_SPEECH_TIMEOUT is the recognizer's code for no speech heard; it must produce the
        // voice_no_content message.
        shadowOf(recognizer()).triggerOnError(SpeechRecognizer.ERROR_SPEECH_TIMEOUT);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.voice_no_content), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void networkErrorShowsItsMessageAndRetryListensAgain() {
        VoiceSearchActivity activity = start();
        shadowOf(recognizer()).triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.voice_net_error), shadowOf(dialog).getMessage().toString());

        // The positive button acts as retry: after it, the status text must read voice_listening
        // again, showing that listening restarted.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.voice_listening),
                ((TextView) activity.findViewById(R.id.voice_status)).getText().toString());
    }
}
