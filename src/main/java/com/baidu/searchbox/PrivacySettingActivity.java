/*
 * Privacy settings: clear the search history, clear the cookies (each after a confirm dialog whose
 * OK runs SearchHistoryClearListener or CookieClearListener) and the no-history checkbox kept by
 * HistorySettings. Rows come from PrivacyOptionsAdapter, the checkbox row last.
 */
package com.baidu.searchbox;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.baidu.searchbox.database.HistorySettings;
import com.baidu.searchbox.ui.PrivacyOptionsAdapter;
import com.baidu.searchbox_gionee.R;

import java.util.Arrays;

/**
 * The positions in onItemClick are 0 for clear history, 1 for clear cookies and 2 for the
 * no-history checkbox. They follow the order of the string list given to the adapter.
 */
public class PrivacySettingActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.privacy_setting);
        this.findViewById(R.id.privacy_setting_back).setOnClickListener(this);
        this.listView = (ListView) this.findViewById(R.id.privacy_setting_list);
        this.listView.setDivider(null);
        // The order of this list fixes the positions handled in onItemClick. Reordering it means
        // changing the switch cases to match.
        this.listView.setAdapter(new PrivacyOptionsAdapter(this, this.getLayoutInflater(),
                Arrays.asList(R.string.privacy_clear_history, R.string.privacy_clear_cookies, R.string.privacy_no_history)));
        this.listView.setOnItemClickListener(this);
    }

    /** The back button. */
    @Override
    public void onClick(View view) {
        this.finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                // Nothing is cleared until the user presses OK. The listener gets this activity
                // and its Resources. Cancel has no listener, so it only closes the dialog.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.privacy_clear_history)
                        .setMessage(R.string.privacy_clear_history_confirm)
                        .setPositiveButton(R.string.ok, new SearchHistoryClearListener(this, this.getResources()))
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                break;
            case 1:
                new AlertDialog.Builder(this)
                        .setTitle(R.string.privacy_clear_cookies)
                        .setMessage(R.string.privacy_clear_cookies_confirm)
                        .setPositiveButton(R.string.ok, new CookieClearListener(this, this.getResources()))
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                break;
            case 2:
                // The checkbox lives in the clicked row view, so it is looked up there, not in the
                // activity; a tap anywhere on the row flips it.
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.privacy_mode_setting);
                checkBox.setChecked(!checkBox.isChecked());
                // The new state is saved right after the flip, so the stored setting matches what
                // is shown. For example, tapping an unchecked row checks it and stores
                // setNoHistory(true).
                HistorySettings.setNoHistory(this, checkBox.isChecked());
                break;
            // Any other position does nothing.
            default:
                break;
        }
    }
}
