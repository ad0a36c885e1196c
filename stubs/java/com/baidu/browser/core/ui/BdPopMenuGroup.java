/*
 * Stand-in for the browser kernel's pop-up menu group (the maker's closed library): a layer that
 * fills its parent and holds any number of menus, each a column of titled, iconed rows. One menu
 * shows at a time, centred; tapping a row tells the menu's listener its position and title, and
 * tapping outside closes the menu. getInstance returns the group built last.
 */
package com.baidu.browser.core.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BdPopMenuGroup extends FrameLayout {
    private static BdPopMenuGroup instance;

    private final List<Menu> menus = new ArrayList<Menu>();
    private int showingId = -1;

    private static final class Menu {
        PopMenuListener listener;
        int background;
        String[] titles;
        int textColor;
        int[] icons;
        LinearLayout view;
    }

    public BdPopMenuGroup(Context context) {
        super(context);
        setVisibility(View.GONE);
        instance = this;
    }

    public static BdPopMenuGroup getInstance() {
        return instance;
    }

    public int addMenu(PopMenuListener listener) {
        Menu menu = new Menu();
        menu.listener = listener;
        this.menus.add(menu);
        return this.menus.size() - 1;
    }

    public void setMenuBackground(int menuId, int drawableRes) {
        this.menus.get(menuId).background = drawableRes;
    }

    public void setMenuItems(int menuId, String[] titles, int colorRes, int[] iconRes) {
        Menu menu = this.menus.get(menuId);
        menu.titles = titles;
        menu.textColor = colorRes;
        menu.icons = iconRes;
    }

    public void buildMenu(final int menuId) {
        Menu menu = this.menus.get(menuId);
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        if (menu.background != 0) {
            column.setBackgroundResource(menu.background);
        }
        for (int i = 0; menu.titles != null && i < menu.titles.length; i++) {
            final int position = i;
            final String title = menu.titles[i];
            TextView row = new TextView(getContext());
            row.setText(title);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(24, 16, 24, 16);
            if (menu.textColor != 0) {
                row.setTextColor(getResources().getColorStateList(menu.textColor));
            }
            if (menu.icons != null && i < menu.icons.length) {
                row.setCompoundDrawablesWithIntrinsicBounds(menu.icons[i], 0, 0, 0);
            }
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BdPopMenuGroup.this.menus.get(menuId).listener.onPopMenuItemClick(menuId, position, title);
                }
            });
            column.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        menu.view = column;
    }

    public void showMenu(int menuId) {
        if (this.showingId == menuId) {
            return;
        }
        if (this.showingId >= 0) {
            hideMenu(this.showingId);
        }
        Menu menu = this.menus.get(menuId);
        if (menu.view == null) {
            buildMenu(menuId);
        }
        addView(menu.view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        this.showingId = menuId;
        setVisibility(View.VISIBLE);
        bringToFront();
        menu.listener.onPopMenuShown(menuId);
    }

    public void hideMenu(int menuId) {
        if (this.showingId != menuId) {
            return;
        }
        Menu menu = this.menus.get(menuId);
        removeView(menu.view);
        this.showingId = -1;
        setVisibility(View.GONE);
        menu.listener.onPopMenuClosed(menuId);
    }

    public boolean isMenuShowing() {
        return this.showingId >= 0;
    }

    public void dismissMenu() {
        if (this.showingId >= 0) {
            hideMenu(this.showingId);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap outside the shown menu closes it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            dismissMenu();
        }
        return isMenuShowing() || super.onTouchEvent(event);
    }
}
