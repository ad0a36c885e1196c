/*
 * Runnable that calls refreshViews on its SwipeScrollView, so that refresh can be posted to a
 * message queue.
 */
package com.baidu.android.ext.widget;

class SwipeScrollRunnable implements Runnable {

    final SwipeScrollView host;

    SwipeScrollRunnable(SwipeScrollView host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.refreshViews();
    }
}
