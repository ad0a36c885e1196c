/*
 * Empties the search input, resets the stored keyword to an empty string, hides the clear button,
 * then logs through logLogoClick.
 */
package com.baidu.searchbox.ui;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener {

	final FloatSearchBoxLayout layout;

    ClearTextClickListener(FloatSearchBoxLayout baiduFloatSearchBoxLayout) {
    	this.layout=baiduFloatSearchBoxLayout;
    }

    @Override
    public void onClick(View v) {
        // Clears the existing editable buffer in place; setText("") covers the case where
        // getEditableText returns null.
        if (this.layout.searchInput.getEditableText() != null) {
        	this.layout.searchInput.getEditableText().clear();
        } else {
        	this.layout.searchInput.setText("");
        }
        this.layout.stateInfo.setKeyword("");
        this.layout.clearButton.setVisibility(View.GONE);
        this.layout.logLogoClick();
    }
}
