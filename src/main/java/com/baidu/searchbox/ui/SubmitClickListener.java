/*
 * On click, collapses the panel if it is expanded. Otherwise, when a callback is set, it sends the
 * callback a new FloatSearchboxState holding the layout's current mode and input text. Nothing is
 * sent while expanded or when no callback is set.
 */
package com.baidu.searchbox.ui;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {

    final FloatSearchBoxLayout layout;

    SubmitClickListener(FloatSearchBoxLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (this.layout.expanded) {
            this.layout.hideSuggestionPanel(true);
        } else if (this.layout.callback != null) {
            FloatSearchboxState state = new FloatSearchboxState();

            state.mode = this.layout.mode;
            state.query = this.layout.searchInput.getText().toString();
            this.layout.callback.onStateChanged(state);
        }
    }
}
