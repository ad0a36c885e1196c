/*
 * Dot-style progress indicator built on a LinearLayout, with a Timer and a running flag.
 * stopAnimation cancels the timer and has the UI thread run HideProgressRunnable. It runs when the
 * view is detached from the window and again at finalization, so the timer is stopped whichever of
 * the two comes first.
 */
package com.baidu.searchbox.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.baidu.searchbox_gionee.R;

import java.util.ArrayList;
import java.util.Timer;

public class DotProgressBarLayout extends LinearLayout {
    private final int animationInterval = 200;

    private ArrayList dotViews = new ArrayList();
    private int[] dotImageIds = new int[] { R.id.dotImage1, R.id.dotImage2,
            R.id.dotImage3, };
    private int currentDot = 0;
    private Timer progressTimer = null;

    private Context context = null;

    private boolean running = false;

    public DotProgressBarLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
    }

    public DotProgressBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }

    public DotProgressBarLayout(Context context) {
        super(context);

        this.context = context;
    }

    public void stopAnimation() {
        // The timer is cancelled and set to null, so later calls skip this step but still post the
        // hide runnable.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }

        ((Activity) context).runOnUiThread(new HideProgressRunnable(this));

        running = false;
    }

    @Override
    protected void finalize() throws Throwable {
        stopAnimation();

        super.finalize();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();

        super.onDetachedFromWindow();
    }

}
