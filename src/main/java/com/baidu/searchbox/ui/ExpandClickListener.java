/*
 * Click handler that opens the suggestion panel with animation and logs through logVoiceClick,
 * ignoring clicks while a panel animation runs.
 */
package com.baidu.searchbox.ui;

import android.view.View;

class ExpandClickListener implements View.OnClickListener {

    final FloatSearchBoxLayout layout;

    ExpandClickListener(FloatSearchBoxLayout layout) {
    	this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (!this.layout.animating) {
        	this.layout.showSuggestionPanel(true);
        	this.layout.logVoiceClick();
        }
    }
}
