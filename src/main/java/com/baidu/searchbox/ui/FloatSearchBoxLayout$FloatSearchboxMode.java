/*
 * The button states setMode can apply to the box's right side.
 */
package com.baidu.searchbox.ui;

public enum FloatSearchBoxLayout$FloatSearchboxMode {
    SEARCH_APP,
    SEARCH_GO,
    SEARCH_CANCEL,
    SEARCH_HIDE,
    SEARCH_VISIT
}
