package com.baidu.searchbox.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import com.baidu.searchbox.browser.BrowserFragment;
import com.baidu.searchbox.util.CursorUtils;

import java.util.HashMap;

/**
 * WebView that keeps an error code for each entry in its back/forward history. It also holds a
 * show state using the NOT_SHOW, START_SHOW and HAS_SHOWN values, and a link to its
 * BrowserFragment. pause and resume ask CursorUtils.invokeMethod to call onPause or onResume by
 * name. The first size change after a pause is ignored.
 */
public class FixedWebView extends WebView {
    public static final int HAS_SHOWN = 2;
    public static final int NOT_SHOW = 0;
    public static final int START_SHOW = 1;
    private BrowserFragment mBrowser;
    private ErrorView mErrorView;
    /**
     * Maps a history index to an error code, so codes stay tied to their entry as the user goes
     * back and forward.
     */
    private HashMap mErrorPageMap;
    private boolean mPaused = false;

    private int mShowState;

    public FixedWebView(Context context) {
        super(context);
        mErrorPageMap = new HashMap();
    }

    public FixedWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mErrorPageMap = new HashMap();
    }

    public FixedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mErrorPageMap = new HashMap();
    }

    public BrowserFragment getBrowser() {
        return mBrowser;
    }

    public int getErrorCode() {
        // Looks up the entry at the current history index. Example: after setErrorCode(-2) at
        // index 3, going back to index 2 returns 0, and going forward to 3 returns -2 again.
        WebBackForwardList history = copyBackForwardList();
        Integer errorCode = (Integer) mErrorPageMap
                .get(Integer.valueOf(history.getCurrentIndex()));
        if (errorCode != null) {
            return errorCode.intValue();
        }
        // 0 means no error was recorded for the current entry.
        return 0;
    }

    public int getShowState() {
        return mShowState;
    }

    public void hideErrorPage() {
        ViewGroup parent;
        // Removes the error view only if it is currently attached to a parent; calling this again
        // is harmless.
        if (mErrorView != null) {
            parent = (ViewGroup) mErrorView.getParent();

            if (parent != null) {
                parent.removeView(mErrorView);
            }
        }
    };

    public void pause() {
        // Marks the view so the next onSizeChanged is skipped.
        mPaused = true;
        CursorUtils.invokeMethod(this, "onPause", null, null);
    };

    public void resume() {
        // Takes focus back before resuming.
        requestFocus();
        CursorUtils.invokeMethod(this, "onResume", null, null);
    };

    public void setBrowser(BrowserFragment fragment) {
        mBrowser = fragment;
    }

    public void setErrorCode(int code) {
        WebBackForwardList history = copyBackForwardList();
        // Overwrites any code stored earlier for the same history index.
        mErrorPageMap.put(Integer.valueOf(history.getCurrentIndex()),code);
    }

    public void setShowState(int newShowState) {
        mShowState = newShowState;
    }

    public void showErrorPage() {
    };

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        // Only one size change is skipped after a pause, because the flag is cleared here on every
        // call.
        if (!mPaused)
            super.onSizeChanged(w, h, ow, oh);
        mPaused = false;
    }
}
