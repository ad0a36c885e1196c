/*
 * Click handler that collapses the expanded suggestion panel; when collapsed, it starts
 * VoiceSearchActivity and logs through logClearClick.
 */
package com.baidu.searchbox.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.baidu.searchbox.VoiceSearchActivity;

class VoiceSearchClickListener implements View.OnClickListener {

    final FloatSearchBoxLayout layout;

    VoiceSearchClickListener(FloatSearchBoxLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (this.layout.expanded) {
            this.layout.hideSuggestionPanel(true);
        } else {
            Context context = this.layout.getContext();

            Intent intent = new Intent(context, VoiceSearchActivity.class);
            // This flag brings an existing instance of the activity in the task to the front
            // instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
            this.layout.logClearClick();
        }
    }
}
