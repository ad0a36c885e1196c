/*
 * Click handler that only collapses the suggestion panel, with animation, when it is expanded;
 * clicks while collapsed do nothing.
 */
package com.baidu.searchbox.ui;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final FloatSearchBoxLayout layout;
    DismissClickListener(FloatSearchBoxLayout layout) {
    	this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (this.layout.expanded) {
        	this.layout.hideSuggestionPanel(true);
        }
    }
}
