/*
 * When the watched view gains focus, makes the owner's searchInput focusable if it is not already;
 * losing focus never turns it back off.
 */
package com.baidu.searchbox;

import android.view.View;

class FocusableOnFocusChangeListener implements View.OnFocusChangeListener {
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus && !this.owner.searchInput.isFocusable()) {
			this.owner.searchInput.setFocusable(true);
		}
	}

    final DingHomeFragment owner;

    FocusableOnFocusChangeListener(final DingHomeFragment owner) {
        this.owner = owner;
    }
}
