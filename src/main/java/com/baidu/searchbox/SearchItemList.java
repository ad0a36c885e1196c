/*
 * Holds a Vector of search items with initial capacity 3; getItems returns the live vector, which
 * callers fill and read directly.
 */
package com.baidu.searchbox;

import java.util.Vector;

public class SearchItemList {
    private Vector items = new Vector(3);

    public SearchItemList() {
    }

    public void clear() {
        this.items.clear();
    }

    public Vector getItems() {
        return this.items;
    }
}
