/*
 * Hosts a top panel that slides between a collapsed position and the top of the layout, a
 * Workspace of ding pages and a row of page dots. animateUp and animateDown move the panel to its
 * final place first, then run a 650 ms TranslateAnimation from the old visual position. Before
 * each slide they pass codes 11 and 12 to the external handler. onLayout keeps the panel placement
 * in step with expanded, because a normal layout pass would otherwise undo it. Page changes reach
 * onPageChanged through the Workspace handler and listener, and they redraw the dots. touchBlocked
 * swallows every touch event while it is set.
 */
package com.baidu.searchbox.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.searchbox.util.DingManager;
import com.baidu.searchbox_gionee.R;

public class DingLayout extends RelativeLayout {

    private ViewGroup topPanel;
    private Workspace workspace;
    private LinearLayout dotsLayout;

    /**
     * External handler set by setHandler; its handleMessage is called directly, so it runs
     * synchronously on the caller's thread instead of being queued.
     */
    Handler handler;
    boolean expanded = false;
    boolean animating = false;
    private int pendingOffset = -1;

    /**
     * 0 means not measured yet, a positive value is an offset still to apply to the dots, and -1
     * means it has been applied.
     */
    private int bottomOffset;

    boolean touchBlocked = false;

    Context context = null;

    private Handler uiHandler = new DingHandler(this);

    public DingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        expanded = false;
        touchBlocked = false;
        this.context = context;
    }

    void logMessage(String msg) {
    }

    final int getDingCount() {
        // Reads the count from DingManager each time, so the dots follow the current list of
        // dings.
        return DingManager.getInstance(getContext()).getDings().size();
    }

    final void animateUp() {
        // With no dings there is nothing to show, so the layout stays collapsed and no animation
        // or handler message happens.
        if (DingManager.getInstance(context).getDings().isEmpty()) {
            expanded = false;
            return;
        }

        logMessage("moveUp mToppanel.getWidth()=" + topPanel.getWidth()
                + "mToppanel.getHeight()=" + topPanel.getHeight());
        prepareDrawingCache();

        // The panel has just been laid out at the top, so it starts shifted down by the hidden
        // offset and slides to 0. Example: an offset of 500 px animates from y+500 to y+0.
        final Animation animation = new TranslateAnimation(0, 0, getHiddenOffset(), 0);

        animation.setDuration(650);

        animation.setAnimationListener(new DingShowAnimationListener(this));

        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = 12;
            handler.handleMessage(msg);
        }

        topPanel.startAnimation(animation);
    }

    final void animateDown() {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = 11;
            handler.handleMessage(msg);
        }

        logMessage("mToppanel.getWidth()=" + topPanel.getWidth() + "mToppanel.getHeight()="
                + topPanel.getHeight());

        // The panel is placed at the hidden offset first, so starting at -offset makes it appear
        // at the top and slide down.
        restoreTopPanel();

        final Animation animation = new TranslateAnimation(0, 0,
                -getHiddenOffset(), 0);

        animation.setDuration(650);

        animation.setAnimationListener(new DingHideAnimationListener(this));

        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = 12;
            handler.handleMessage(msg);
        }

        topPanel.startAnimation(animation);
    }

    private void prepareDrawingCache() {
        // Lays the panel out at y=0 and caches its drawing to use during the animation.
        topPanel.layout(topPanel.getLeft(), 0, topPanel.getRight(),
                topPanel.getHeight());
        topPanel.setDrawingCacheEnabled(true);
        topPanel.buildDrawingCache();
    }

    private void restoreTopPanel() {
        int offset = getHiddenOffset();
        // Places the panel at the collapsed position and turns the drawing cache off.
        topPanel.layout(topPanel.getLeft(), offset, topPanel.getRight(),
                topPanel.getHeight() + offset);
        topPanel.setDrawingCacheEnabled(false);
    }

    private int getHiddenOffset() {
        Resources resources = getResources();
        int panelHeight = resources
                .getDimensionPixelSize(R.dimen.browseraddview_height);
        // Layout height minus the panel-height dimension. Example: 800 px tall with a 300 px
        // dimension gives 500, the collapsed panel's top.
        return this.getHeight() - panelHeight;
    }

    public void onPageChanged(int curPage) {
        workspace.setCurrentPage(curPage);
        updateDots(getDingCount(), curPage);
    }

    public void updateDots(int count, int curPage) {
        Workspace.setupDots(dotsLayout, count, curPage, null);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    /** True while the top panel slides, when touches are held back from the pages. */
    public boolean isDragging() {
        return this.animating;
    }

    /** True while the top panel is up, showing the ding pages in full. */
    public boolean isLayoutShown() {
        return this.expanded;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When touchBlocked is set, the event is reported as consumed and children never see it.
        return touchBlocked ? true : super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        topPanel = (ViewGroup) this.findViewById(R.id.ding_updown_layout);

        workspace = (Workspace) this.findViewById(R.id.workspace);
        workspace.setHandler(uiHandler);
        workspace.setWorkspaceListener(new DingWorkspaceListener(this));
        dotsLayout = (LinearLayout) this.findViewById(R.id.dots_layout);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Runs after super.onLayout so the panel is placed again by state after the normal child
        // layout.
        if (expanded) {
            prepareDrawingCache();
        } else {
            restoreTopPanel();
        }

        // Measured on the first layout; if ding_view is missing or its bottom is 0, the next
        // layout tries again.
        if (bottomOffset == 0) {
            View dingView = findViewById(R.id.ding_view);

            if (dingView != null) {
                bottomOffset = dingView.getBottom();
            }
        }

        if (bottomOffset > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dotsLayout
                    .getLayoutParams();
            layoutParams.topMargin += bottomOffset;

            dotsLayout.layout(dotsLayout.getLeft(), dotsLayout.getTop()
                    + bottomOffset, dotsLayout.getRight(),
                    dotsLayout.getBottom() + bottomOffset);

            // -1 matches neither check above, so the dots are shifted only once.
            bottomOffset = -1;
        }

    }
}
