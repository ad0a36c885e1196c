/*
 * Callback given a FloatSearchboxState, such as the mode and query built on submit.
 */
package com.baidu.searchbox.ui;

public interface SearchBoxCallback {
    void onStateChanged(FloatSearchboxState state);
}
