/*
 * The press area around the subscription card's add icon: a tap there is a tap on the icon.
 */
package com.baidu.searchbox.browser;

import android.view.View;

class AddDingAreaClickListener implements View.OnClickListener {
    final BrowserFragment fragment;

    AddDingAreaClickListener(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (this.fragment.addDingIcon != null && this.fragment.addDingIcon.getVisibility() == View.VISIBLE) {
            this.fragment.addDingIcon.performClick();
        }
    }
}
