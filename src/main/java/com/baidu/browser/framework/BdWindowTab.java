/*
 * One tab in the strip: a search tab shows only an icon, and any other tab shows an ellipsized
 * title with a close button. Touch events update the background, and on release decide whether to
 * ask the tab control to select this tab or to remove it. The close area is the right half of a
 * selected normal tab. setSelected swaps the background, icon, text colour and close-button
 * visibility, and setWindow links the tab and its window in both directions.
 */
package com.baidu.browser.framework;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.browser.core.util.BdDisplayUtils;
import com.baidu.searchbox_gionee.R;

public class BdWindowTab extends LinearLayout {
    private boolean selected;
    private BdWindow window;
    private ImageView searchIcon;
    private ImageView closeButton;
    private BdWindowTabCtrl tabCtrl;
    private boolean searchTab;
    /**
     * In scaled pixels, the unit TextView.setTextSize(float) uses.
     */
    private int textSize = 15;
    /**
     * X of the last press, compared on release to tell which half of the tab the gesture began in.
     */
    private int downX;
    private TextView titleView;
    /**
     * ARGB title colours for unselected and selected normal tabs.
     */
    private int normalTextColor = 0xff999999;
    private int selectedTextColor = 0xff222222;

    public BdWindowTab(Context context, boolean searchTab, BdWindowTabCtrl tabCtrl) {
        super(context);

        this.tabCtrl = tabCtrl;
        // Decides which children are built: searchIcon only for search tabs, titleView and
        // closeButton only for the others.
        this.searchTab = searchTab;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        lp.rightMargin = BdDisplayUtils.dip2px(context, 2.0f);
        if (searchTab) {
            searchIcon = new ImageView(context);
            addView(searchIcon, lp);
        } else {
            LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            // Weight 1 lets the title take all the width the close button leaves.
            tlp.weight = 1;
            tlp.gravity = Gravity.CENTER;
            closeButton = new ImageView(context);
            closeButton.setImageResource(R.drawable.browser_tabwindow_tab_close_selector);
            
            titleView = new TextView(context);
            titleView.setGravity(Gravity.CENTER);
            titleView.setSingleLine();
            titleView.setTextSize(textSize);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setText(R.string.browser_tab_default_text);
            
            addView(titleView, tlp);
            addView(closeButton, lp);
        }
    }

    public BdWindow getBdWindow() {
        return window;
    }

    /**
     * On press, a normal tab shows the pressed background while a search tab keeps the background
     * for its selection state. On release or cancel, every tab returns to the background that
     * matches its selection state.
     */
    public void updateBackground(int action) {
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            if (searchTab) {
                if (selected) {
                    setBackgroundResource(R.drawable.browser_tabwindow_tabsearch_selected);
                } else {
                    setBackgroundResource(R.drawable.browser_tabwindow_tabsearch_normal);
                }
            } else {
                setBackgroundResource(R.drawable.browser_tabwindow_tab_press);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (searchTab) {
                if (selected) {
                    setBackgroundResource(R.drawable.browser_tabwindow_tabsearch_selected);
                } else {
                    setBackgroundResource(R.drawable.browser_tabwindow_tabsearch_normal);
                }
            } else {
                if (selected) {
                    setBackgroundResource(R.drawable.browser_tabwindow_tab_selected);
                } else {
                    setBackgroundResource(R.drawable.browser_tabwindow_tab_normal);
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Also points the window back at this tab, so the window can set the title and test
     * isSearchTab; null clears only this side.
     */
    public void setWindow(BdWindow window) {
        this.window = window;
        if (this.window != null) {
            this.window.setTab(this);
        }
    }

    /**
     * Search tabs have no title view and ignore this; null or empty titles fall back to the
     * default tab text.
     */
    public void setTitle(String title) {
        if (titleView != null) {
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            } else {
                titleView.setText(getContext().getString(R.string.browser_tab_default_text));
            }
        }
    }

    public void setSearchTab(boolean searchTab) {
        this.searchTab = searchTab;
    }

    public boolean isSearchTab() {
        return searchTab;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * Consumes every event. On release within the tab's bounds, an unselected tab, or a gesture
     * that began and ended in the left half, selects the tab. A selected normal tab pressed and
     * released in the right half is removed. Example on a selected tab 200 wide: down at 150 and
     * up at 160 removes it, while down at 40 and up at 60 selects it again.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        updateBackground(action);

        int x = Math.round(event.getX());
        int y = Math.round(event.getY());

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            downX = x;
            break;
        case MotionEvent.ACTION_UP:
            boolean inside = x >= 0 && x < getWidth() && y >= 0 && y < getHeight();
            if (!selected && inside || (downX < getWidth() / 2 && x < getWidth() / 2 && inside)) {
                tabCtrl.onTabClicked(this);
            } else if (!searchTab && selected && (downX > getWidth() / 2 && x > getWidth() / 2 && inside)) {
                tabCtrl.removeTab(this);
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            break;
        default:
            break;
        }

        return true;
    }

    /**
     * searchIcon on search tabs and closeButton on normal tabs are used without null checks, so
     * each must exist for its kind of tab.
     */
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        if (this.selected) {
            if (isSearchTab()) {
                setBackgroundResource(R.drawable.browser_tabwindow_tabsearch_selected);
                searchIcon.setImageResource(R.drawable.browser_icon_searchtab_selected);
            } else {
                if (titleView != null) {
                    titleView.setTextColor(selectedTextColor);
                }
                closeButton.setVisibility(View.VISIBLE);
                setBackgroundResource(R.drawable.browser_tabwindow_tab_selected);
            }
        } else {
            if (isSearchTab()) {
                setBackgroundResource(R.drawable.browser_tabwindow_tabsearch_normal);
                searchIcon.setImageResource(R.drawable.browser_icon_searchtab_normal);
            } else {
                if (titleView != null) {
                    titleView.setTextColor(normalTextColor);
                }
                closeButton.setVisibility(View.GONE);
                setBackgroundResource(R.drawable.browser_tabwindow_tab_normal);
            }
        }
    }
}
