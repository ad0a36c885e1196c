/*
 * Stand-in for the browser kernel's pop-up menu listener (the maker's closed library): told of an
 * item click (menu id, item position, title) and of a menu being shown or closed.
 */
package com.baidu.browser.core.ui;

public interface PopMenuListener {
    void onPopMenuItemClick(int menuId, int itemId, String title);

    void onPopMenuClosed(int id);

    void onPopMenuShown(int id);
}
