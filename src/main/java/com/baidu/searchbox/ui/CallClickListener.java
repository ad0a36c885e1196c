/*
 * On a click, starts a phone call to the number in the second text line of the tagged Suggestion,
 * launched through CursorUtils from the adapter's context.
 */
package com.baidu.searchbox.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.baidu.searchbox.database.Suggestion;
import com.baidu.searchbox.util.CursorUtils;

class CallClickListener implements View.OnClickListener {
  final SuggestionsAdapter adapter;

  CallClickListener(SuggestionsAdapter suggestionsAdapter) {
    this.adapter = suggestionsAdapter;
  }

  @Override
  public void onClick(View view) {
    Uri uri = Uri.parse("tel:" + ((Suggestion)view.getTag()).getText2());
    // ACTION_CALL places the call directly rather than opening the dialer; the adapter's context
    // must be an Activity.
    Intent intent = new Intent("android.intent.action.CALL", uri);
    CursorUtils.startActivitySafely((Activity)this.adapter.context, intent);
  }
}
