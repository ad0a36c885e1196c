/*
 * Root layout of the search screen that handles the back key before the input method sees it. It
 * first offers the key to the activity's search box and finishes the activity only if the box does
 * not consume it.
 */
package com.baidu.searchbox.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.baidu.searchbox.SearchActivity;

public class SearchActivityView extends RelativeLayout {

    public SearchActivityView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SearchActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchActivityView(Context context) {
        super(context);
    }

    /**
     * Returns null when the view's context is not an activity; in that case back presses are
     * swallowed without finishing anything.
     */
    private SearchActivity getSearchActivity() {
            Context context = getContext();
            if (context instanceof Activity) {
                    return (SearchActivity) context;
            } else {
                    return null;
            }
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    SearchActivity act = getSearchActivity();
                    // finish the activity unless the search box consumes the back key
                    if (event.getAction() == KeyEvent.ACTION_DOWN && act != null
                                    && !act.searchBoxLayout.dispatchKeyEvent(event)) {
                            act.finish();
                    }
                    // Both the down and up events of back are always consumed here, so neither
                    // reaches the input method or the default handling.
                    return true;
            } else {
                    return super.dispatchKeyEventPreIme(event);
            }
    }
}
