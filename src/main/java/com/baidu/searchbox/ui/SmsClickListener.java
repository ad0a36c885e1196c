/*
 * On a click, opens an SMS composer addressed to the second text line of the Suggestion in the
 * view's tag, launched through CursorUtils from the adapter's context.
 */
package com.baidu.searchbox.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.baidu.searchbox.database.Suggestion;
import com.baidu.searchbox.util.CursorUtils;

class SmsClickListener implements View.OnClickListener {
  final SuggestionsAdapter adapter;

  SmsClickListener(SuggestionsAdapter suggestionsAdapter) {
    this.adapter = suggestionsAdapter;
  }

  @Override
  public void onClick(View view) {
    Uri uri = Uri.parse("smsto:" + ((Suggestion)view.getTag()).getText2());
    Intent intent = new Intent("android.intent.action.SENDTO", uri);
    // The adapter's context must be an Activity, or this cast throws.
    CursorUtils.startActivitySafely((Activity)this.adapter.context, intent);
  }
}
