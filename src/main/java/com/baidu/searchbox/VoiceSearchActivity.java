/*
 * Voice search. Listens through the device's recognizer (android.speech.SpeechRecognizer), shows
 * the microphone level while the user speaks, and on results opens the browser search for the
 * best phrase with all phrases as voice suggestions for the search box. Hearing nothing or a
 * network failure shows a message with a retry button. The recognizer's callbacks reach the
 * screen as VoiceHandler messages: 7 ready (recording), 2 end of speech, 3 results, 4 nothing
 * heard, 6 network error; 1 starts listening and 5 stops it.
 */
package com.baidu.searchbox;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.searchbox.suggest.SearchHelper;
import com.baidu.searchbox.ui.SearchBoxStateInfo;
import com.baidu.searchbox_gionee.R;

import java.util.ArrayList;

public class VoiceSearchActivity extends BaseActivity implements View.OnClickListener {

    /** Where the session stands; the mic level shows only in ENUM_BEGIN. */
    public enum ENUMSTATUS {
        ENUM_INIT, ENUM_BEGIN, ENUM_RECOGNIZING, ENUM_ERROR
    }

    /** Longest time the recognizer listens before it is told to stop. */
    private static final long LISTEN_TIME = 10000L;

    ENUMSTATUS status = ENUMSTATUS.ENUM_INIT;
    Recognizer recognizer;
    /** The recognizer as the timer stops it. */
    Recognizer voiceRecognizer;
    /** The recognizer as the level meter reads it. */
    Recognizer micRecorder;
    ImageView micImage;
    volatile boolean isRecording = false;
    Thread pollThread;

    private final Handler handler = new VoiceHandler(this);
    private TextView statusText;
    private View finishButton;
    private VoiceSearchTimer timer;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_search);
        this.micImage = (ImageView) findViewById(R.id.voice_mic);
        this.statusText = (TextView) findViewById(R.id.voice_status);
        this.finishButton = findViewById(R.id.voice_finish);
        this.finishButton.setOnClickListener(this);
        findViewById(R.id.voice_cancel).setOnClickListener(this);
        this.recognizer = new Recognizer(SpeechRecognizer.createSpeechRecognizer(this));
        this.voiceRecognizer = this.recognizer;
        this.micRecorder = this.recognizer;
        this.handler.sendEmptyMessage(1);
    }

    @Override
    protected void onDestroy() {
        this.isRecording = false;
        this.handler.removeCallbacksAndMessages(null);
        cancelTimer();
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.recognizer.destroy();
        super.onDestroy();
    }

    /** Message 1: listens for at most LISTEN_TIME. */
    void startListening() {
        this.status = ENUMSTATUS.ENUM_INIT;
        this.micImage.setImageResource(R.drawable.mic_1);
        this.micImage.setVisibility(View.VISIBLE);
        this.statusText.setText(R.string.voice_listening);
        this.finishButton.setEnabled(true);
        this.handler.post(new VoiceStartRunnable(this));
        cancelTimer();
        this.timer = new VoiceSearchTimer(this, LISTEN_TIME, 1000L);
        this.timer.start();
    }

    /** Message 7: the recognizer hears; the mic follows the level until recording ends. */
    void startRecording() {
        this.status = ENUMSTATUS.ENUM_BEGIN;
        if (this.pollThread == null) {
            this.pollThread = new Thread(new VoicePollRunnable(this), "VoicePoll");
            this.pollThread.start();
        }
    }

    /** Message 2: speech ended, the recognizer works out the words. */
    void onSpeechBegin() {
        this.status = ENUMSTATUS.ENUM_RECOGNIZING;
        cancelTimer();
        this.micImage.setImageResource(R.drawable.mic_1);
        this.statusText.setText(R.string.voice_recognizing);
        this.finishButton.setEnabled(false);
    }

    /** Message 5: the user is done speaking. */
    void stopListening() {
        this.voiceRecognizer.stop(true);
        onSpeechBegin();
    }

    /** Message 4. */
    void showNoContent() {
        showError(R.string.voice_no_content);
    }

    /** Message 6. */
    void showNetError() {
        showError(R.string.voice_net_error);
    }

    private void showError(int message) {
        this.status = ENUMSTATUS.ENUM_ERROR;
        cancelTimer();
        this.voiceRecognizer.stop(false);
        this.micImage.setVisibility(View.INVISIBLE);
        this.statusText.setText(message);
        this.dialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.voice_retry, new VoiceDialogClickListener(this))
                .setNegativeButton(R.string.voice_cancel, new VoiceCancelListener(this))
                .setCancelable(false)
                .show();
    }

    /** Listens again after a failed try. */
    void restartRecognition() {
        this.handler.sendEmptyMessage(1);
    }

    /** The best phrase is searched; all phrases go along as voice suggestions. */
    void onRecognized(ArrayList<String> phrases) {
        this.handler.sendEmptyMessage(3);
        cancelTimer();
        if (phrases == null || phrases.isEmpty()) {
            this.handler.sendEmptyMessage(4);
            return;
        }
        String[] suggestions = phrases.toArray(new String[phrases.size()]);
        SearchHelper.launchSearchWithOptions(this, suggestions[0],
                SearchBoxStateInfo.getInstance(this).getSearchableType(), suggestions, false);
        finish();
    }

    /** Leaves voice search; started from a widget, the task goes back behind the home screen. */
    void cancel() {
        if (getIntent().getBooleanExtra("move_task_to_back", false)) {
            moveTaskToBack(true);
        }
        finish();
    }

    private void cancelTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.voice_finish) {
            this.handler.sendEmptyMessage(5);
        } else if (view.getId() == R.id.voice_cancel) {
            cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The device's recognizer for one screen: start listens with a free-form model, stop(true)
     * ends listening and waits for results, stop(false) drops the session. getLevel gives the
     * last sound level as an amplitude (rms dB 0 is 100, every 20 dB ten times that).
     */
    final class Recognizer implements RecognitionListener {
        private final SpeechRecognizer speech;
        private volatile int level = 0;

        Recognizer(SpeechRecognizer speech) {
            this.speech = speech;
            this.speech.setRecognitionListener(this);
        }

        void start() {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
            intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
            this.speech.startListening(intent);
        }

        void stop(boolean finish) {
            if (finish) {
                this.speech.stopListening();
            } else {
                this.speech.cancel();
            }
        }

        void destroy() {
            this.speech.destroy();
        }

        int getLevel() {
            return this.level;
        }

        @Override
        public void onReadyForSpeech(Bundle params) {
            handler.sendEmptyMessage(7);
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            this.level = (int) (100 * Math.pow(10, rmsdB / 20));
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
            handler.sendEmptyMessage(2);
        }

        @Override
        public void onError(int error) {
            switch (error) {
                case SpeechRecognizer.ERROR_NETWORK:
                case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                case SpeechRecognizer.ERROR_SERVER:
                    handler.sendEmptyMessage(6);
                    break;
                default:
                    handler.sendEmptyMessage(4);
                    break;
            }
        }

        @Override
        public void onResults(Bundle results) {
            onRecognized(results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION));
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }
}
