/*
 * Routes a tap on a suggestion row by the Suggestion stored in the view's tag. App records start a
 * download or, on first use, a confirmation dialog. Plain search text opens the default search,
 * and any other suggestion goes to the adapter's suggestionListener. Every handled tap ends with
 * exactly one logSuggestionClick call, carrying the event code its branch chose.
 */
package com.baidu.searchbox.ui;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.searchbox.DingHomeFragment;
import com.baidu.searchbox.database.DingRecord;
import com.baidu.searchbox.database.SearchTextValue;
import com.baidu.searchbox.database.Suggestion;
import com.baidu.searchbox_gionee.R;

class SuggestionRefineClickListener
  implements View.OnClickListener
{
  final SuggestionsAdapter adapter;

  SuggestionRefineClickListener(SuggestionsAdapter suggestionsAdapter)
  {
    this.adapter = suggestionsAdapter;
  }

  @Override
  public void onClick(View view)
  {
    Suggestion suggestion = (Suggestion)view.getTag();
    // A row without a tag, or an adapter with no listener attached, ignores the tap entirely, even
    // in the branches that never call the listener.
    if ((suggestion == null) || (this.adapter.suggestionListener == null))
      return;
    String eventId;
    if ((suggestion instanceof DingRecord)) {
      if (PreferenceManager.getDefaultSharedPreferences(view.getContext().getApplicationContext()).getBoolean("appAutoDownloadAccessFlag", false)) {
        // Disabling the row before queueing the download means further taps on it no longer reach
        // this listener, so the same task is not inserted again.
        view.setEnabled(false);
        this.adapter.insertDownloadTask(view.getContext(), (DingRecord)suggestion);
      } else {
        // First time: remember the flag and ask the user before downloading
        PreferenceManager.getDefaultSharedPreferences(view.getContext().getApplicationContext()).edit().putBoolean("appAutoDownloadAccessFlag", true).commit();
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        AutoDownloadConfirmListener okListener = new AutoDownloadConfirmListener(this.adapter);
        okListener.setTarget(view, (DingRecord)suggestion);
        builder.setPositiveButton(R.string.app_auto_download_dialog_ok, okListener);
        builder.setNegativeButton(R.string.app_auto_download_dialog_cancel, new AutoDownloadDialogListener(this));
        View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.app_auto_download_dialog, null);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.show();
        ((TextView)dialog.findViewById(R.id.app_auto_download_dialog_text)).setText(view.getContext().getString(R.string.app_auto_download_dialog_text_prefix) + "\"" + suggestion.getText1() + "\"?");
        CheckBox checkBox = (CheckBox)dialog.findViewById(R.id.app_auto_download_dialog_chexkbox);
        checkBox.setChecked(true);
        checkBox.setOnCheckedChangeListener(new AutoDownloadCheckListener(this));
      }
      eventId = "010217";
    } else if ((suggestion instanceof SearchTextValue)) {
      SearchTextValue textValue = (SearchTextValue)suggestion;
      DingHomeFragment.openDefaultSearch(view.getContext(), textValue.getDisplayText());
      eventId = "010216";
    } else {
      this.adapter.suggestionListener.onItemRemoved(suggestion);
      eventId = "010215";
    }
    SuggestionsAdapter.callLogSuggestionClick(this.adapter, eventId, suggestion);
  }
}
