/*
 * Touch handler for the search box that acts only on ACTION_DOWN. While expanded, it collapses the
 * panel; otherwise it logs the click and, if app search is enabled, opens the search activity.
 * ACTION_DOWN is consumed except when the box is collapsed and app search is disabled; in that
 * case, and for every other action, the handler returns expanded, so a collapsed box keeps its own
 * touch handling.
 */
package com.baidu.searchbox.ui;

import android.view.MotionEvent;
import android.view.View;

class SearchBoxTouchListener implements View.OnTouchListener {

    final FloatSearchBoxLayout layout;

    SearchBoxTouchListener(FloatSearchBoxLayout layout) {
    	this.layout = layout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.layout.expanded) {
                this.layout.hideSuggestionPanel(true);
            } else {
                this.layout.logInputClick();
                if (this.layout.appSearchEnabled) {
                    // While the voice suggestion view is showing, the first suggestion becomes the
                    // keyword and the stored suggestions are cleared before launching.
                    if (this.layout.voiceSuggestionView.getVisibility() == View.VISIBLE) {
                        if (this.layout.suggestions != null && this.layout.suggestions.length > 0) {
                        	this.layout.stateInfo.setKeyword(this.layout.suggestions[0]);
                        }
                        this.layout.stateInfo.setSuggestions(null);
                    }
                    this.layout.startSearchActivity();
                } else {
                    return this.layout.expanded;
                }
            }
            return true;
        }else {
        	return this.layout.expanded;
        }
    }
}
