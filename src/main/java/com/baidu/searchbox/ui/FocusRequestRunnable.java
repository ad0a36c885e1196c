/*
 * Moves focus from the layout's search input to its logo button, then sends the empty message 7 to
 * the layout's handler if one is set.
 */
package com.baidu.searchbox.ui;

class FocusRequestRunnable implements Runnable {

	final FloatSearchBoxLayout layout;

    FocusRequestRunnable(FloatSearchBoxLayout baiduFloatSearchBoxLayout) {
    	this.layout = baiduFloatSearchBoxLayout;
    }

    @Override
    public void run() {
    	this.layout.logoButton.requestFocus();
    	this.layout.searchInput.clearFocus();

        if (this.layout.handler != null) {
        	this.layout.handler.sendEmptyMessage(7);
        }
    }
}
