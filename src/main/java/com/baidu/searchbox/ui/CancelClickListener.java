/*
 * Click handler that opens the layout's search activity only while appSearchEnabled is set;
 * otherwise clicks are ignored.
 */
package com.baidu.searchbox.ui;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final FloatSearchBoxLayout layout;

    CancelClickListener(FloatSearchBoxLayout layout) {
    	this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (layout.appSearchEnabled) {
        	layout.startSearchActivity();
        }
    }
}
