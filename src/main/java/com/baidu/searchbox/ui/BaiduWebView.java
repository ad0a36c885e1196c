/*
 * WebView that can freeze its own repainting while a slide animation runs. prepareForAnimation
 * sets a static flag and releaseForAnimation clears it. While the flag is set, all three
 * invalidate overloads drop their requests. The flag is static, so one call affects every instance
 * at once.
 */
package com.baidu.searchbox.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.baidu.searchbox.MainActivity;

public class BaiduWebView extends WebView {

    private static final String TAG = BaiduWebView.class.getSimpleName();

    private static final boolean DEBUG = false;

    /**
     * Shared by all instances, so one call to prepareForAnimation suppresses invalidation in every
     * BaiduWebView until releaseForAnimation is called.
     */
    private static boolean sStartAnimation = false;

    public BaiduWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Made transparent only when hosted by MainActivity, letting that activity's background
        // show through.
        if (context instanceof MainActivity) {
            this.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public static void prepareForAnimation() {
        sStartAnimation = true;
    }

    public static void releaseForAnimation() {
        sStartAnimation = false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void invalidate() {
        // Dropped requests are not replayed after release; the view repaints on the next
        // invalidation that arrives.
        if (!sStartAnimation) {
            super.invalidate();
        }
    }

    @Override
    public void invalidate(int l, int t, int r, int b) {
        if (!sStartAnimation) {
            super.invalidate(l, t, r, b);
        }
    }

    @Override
    public void invalidate(Rect dirty) {
        if (!sStartAnimation) {
            super.invalidate(dirty);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Takes focus on the first touch so later events and key input go to this view.
        if (!this.isFocused()) {
            this.requestFocus();
        }
        return super.onTouchEvent(event);
    }

}
