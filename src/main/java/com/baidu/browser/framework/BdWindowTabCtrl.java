/*
 * Lays out a horizontal strip of window tabs followed by an add button. Tabs are held both in the
 * tabs list and as child views: list position drives selection, while child order drives layout.
 * onMeasure gives the search tab one share of the width and each normal tab tabAspectRatio shares,
 * and onLayout places visible children left to right with spacing gaps. Adding, inserting or
 * removing a tab updates selection and the add button, which hides once maxTabs tabs exist. The
 * listener supplies a new window for each new tab and is told about clicks and removals.
 */
package com.baidu.browser.framework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.browser.core.util.BdDisplayUtils;
import com.baidu.browser.core.util.BdStatistics;
import com.baidu.searchbox_gionee.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BdWindowTabCtrl extends FrameLayout implements View.OnClickListener {
    /**
     * Width of a normal tab relative to the search tab.
     */
    private float tabAspectRatio = 1.85f;

    /**
     * Both widths are recomputed on every onMeasure.
     */
    private int tabWidth = 0;
    private int searchTabWidth = 0;
    /**
     * Given in dp and converted to pixels in the constructor, like spacing.
     */
    private int addButtonSize = 40;
    private int spacing = 2;
    /**
     * Counts the search tab too; addTab stops at this count and updateAddButton hides the add
     * button when it is reached.
     */
    private int maxTabs = 4;
    private BdWindowTab selectedTab;
    private TabCtrlListener listener;
    private List tabs = new ArrayList();
    private ImageView addButton;

    public BdWindowTabCtrl(Context context) {
        this(context, null);
    }

    public BdWindowTabCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);

        spacing = BdDisplayUtils.dip2px(context, spacing);
        addButtonSize = BdDisplayUtils.dip2px(context, addButtonSize);

        addButton = new ImageView(getContext());
        addButton.setOnClickListener(this);
        addButton.setImageResource(R.drawable.browser_tabwindow_tab_add_selector);
        addView(addButton);
    }

    public void addNewTab() {
        addTab(-1);
    }

    /**
     * A negative index appends. Once maxTabs is reached nothing is added, but the add button state
     * is still refreshed. The new tab is selected, then given a new window from the listener.
     */
    public void addTab(int index) {
        if (maxTabs > tabs.size()) {
            BdWindowTab tab = new BdWindowTab(getContext(), false, this);
            tab.setOnClickListener(this);

            if (index >= 0) {
                tabs.add(index, tab);
                addView(tab, index);
            } else {
                tabs.add(tab);
                // The view index equals the list index, so the add button, added in the
                // constructor, stays after the tabs.
                addView(tab, tabs.size() - 1);
            }
            selectTabView(tab);
            if (listener != null) {
                BdWindow window = listener.createTabWindow();
                tab.setWindow(window);
            }
        }
        updateAddButton();
    }

    /**
     * Builds the search tab and puts its view first, ahead of existing tabs and the add button;
     * setWindow also links the window back to this tab.
     */
    public void addWindowTabAtStart(BdWindow window) {
        BdWindowTab tab = new BdWindowTab(getContext(), true, this);
        tab.setWindow(window);
        tab.setSearchTab(true);
        tab.setOnClickListener(this);
        tabs.add(tab);
        addView(tab, 0);
        selectTabView(tab);
        updateAddButton();
    }

    public void appendWindowTab(BdWindow window) {
        insertWindowTab(window, tabs.size());
    }

    /**
     * index must lie between 0 and the list size, or the list insertion throws
     * IndexOutOfBoundsException.
     */
    public void insertWindowTab(BdWindow window, int index) {
        BdWindowTab tab = new BdWindowTab(getContext(), false, this);
        tab.setOnClickListener(this);
        tab.setWindow(window);
        tabs.add(index, tab);
        addView(tab, index);
        selectTabView(tab);
        updateAddButton();
    }

    /**
     * Null is ignored. The listener receives the removed tab's window so the owner can drop it;
     * the selected tab is not changed here.
     */
    public void removeTab(BdWindowTab tab) {
        if (tab != null) {
            tabs.remove(tab);
            removeView(tab);
            
            if (listener != null) {
                listener.onTabRemoved(tab.getBdWindow());
            }

            updateAddButton();
        }
    }

    public void setListener(TabCtrlListener listener) {
        this.listener = listener;
    }

    public void updateAddButton() {
        if (tabs.size() >= maxTabs) {
            addButton.setVisibility(View.INVISIBLE);
        } else {
            addButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Out-of-range indexes, including -1 from indexOf on a tab not in the list, leave the current
     * selection untouched.
     */
    public void selectTab(int index) {
        if (index >= 0 && index < tabs.size()) {
            deselectAll();

            selectedTab = (BdWindowTab) tabs.get(index);
            selectedTab.setSelected(true);
        }
    }
    
    /**
     * Shows the strip whenever a tab other than the current one is chosen, then selects it by list
     * position.
     */
    public void selectTabView(BdWindowTab tab) {
        if (!tab.equals(selectedTab)) {
            setVisibility(View.VISIBLE);
        }
        selectTab(tabs.indexOf(tab));
    }

    public void deselectAll() {
        BdWindowTab tab;
        for (Iterator iter = tabs.iterator(); iter.hasNext();) {
            tab = (BdWindowTab) iter.next();
            tab.setSelected(false);
        }
    }

    public void onTabClicked(BdWindowTab tab) {
        selectTabView(tab);
        if (listener != null) {
            listener.onTabClicked(tab);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(addButton)) {
            // Records the tab count minus one, floored at zero, before the new tab exists.
            BdStatistics.getInstance().recordAddTab(Math.max(tabs.size() - 1, 0));
            addNewTab();
        }
    }

    /**
     * Every visible child, tab or button, is placed at the running cursor from the top spacing to
     * the full height, then the cursor advances by its width plus spacing. Example with spacing 3:
     * widths 60 and 110 give left edges 3 and 66.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int cursor = spacing;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int width = child.getMeasuredWidth();
                if (child instanceof BdWindowTab) {
                    child.layout(cursor, spacing, cursor + width, getHeight());
                    cursor += width + spacing;
                } else {
                    child.layout(cursor, spacing, cursor + width, getHeight());
                    cursor += width + spacing;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Takes away maxTabs+1 gaps. Example with measured width 710, spacing 2 and ratio 1.85:
        // 700 divided by 1+3×1.85 = 6.55 gives about 106.87, so the search tab is 107 wide and
        // each normal tab round(197.71) = 198.
        float availableWidth = getMeasuredWidth() - spacing * (maxTabs + 1);
        float multiple = availableWidth / (1.0f + 3.0f * tabAspectRatio);

        searchTabWidth = Math.round(multiple);
        tabWidth = Math.round(multiple * tabAspectRatio);

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int widthSpec = 0;
            if (child instanceof BdWindowTab) {
                BdWindowTab tab = (BdWindowTab) child;
                if (tab.isSearchTab()) {
                    widthSpec = MeasureSpec.makeMeasureSpec(searchTabWidth, MeasureSpec.EXACTLY);
                } else {
                    widthSpec = MeasureSpec.makeMeasureSpec(tabWidth, MeasureSpec.EXACTLY);
                }
            } else {
                widthSpec = MeasureSpec.makeMeasureSpec(addButtonSize, MeasureSpec.EXACTLY);
            }
            // Children reuse the strip's own height spec unchanged.
            child.measure(widthSpec, heightMeasureSpec);
        }
    }
}
