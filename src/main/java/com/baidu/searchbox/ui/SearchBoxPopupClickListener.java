/*
 * On a click, builds a list popup backed by a VoiceSuggestionAdapter and shows it as a dropdown
 * under the owning FloatSearchBoxLayout's searchPanel. Each click creates a new PopupWindow and
 * stores it in the layout's popupWindow field, so the layout always refers to the most recently
 * opened popup. A PopupDismissListener built from this listener is attached to handle its
 * dismissal.
 */
package com.baidu.searchbox.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

class SearchBoxPopupClickListener implements View.OnClickListener {
  final FloatSearchBoxLayout searchBoxLayout;

  SearchBoxPopupClickListener(FloatSearchBoxLayout layout) {
    this.searchBoxLayout = layout;
  }

  private BaseAdapter createAdapter() {
    return new VoiceSuggestionAdapter(this);
  }

  @Override
  public void onClick(View view) {
    ListView listView = new ListView(this.searchBoxLayout.context);
    listView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    listView.setCacheColorHint(Color.WHITE);
    listView.setDivider(null);
    listView.setAdapter(createAdapter());
    this.searchBoxLayout.popupWindow = new PopupWindow(listView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
    this.searchBoxLayout.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    this.searchBoxLayout.popupWindow.setOnDismissListener(new PopupDismissListener(this));
    this.searchBoxLayout.popupWindow.showAsDropDown(searchBoxLayout.searchPanel);
  }
}
