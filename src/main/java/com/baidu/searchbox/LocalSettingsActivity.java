/*
 * Settings screen that lists privacy options, with a header row and a footer row that each hold a
 * text and a checkbox. onCreate builds the list with both rows hidden and starts a
 * LocalSettingsLoader thread. pruneDisplayedEntries splits off the first and last items for
 * binders posted to the UI thread and returns the rest. Tapping a tagged row flips its checkbox
 * and stores the new value in the settings preferences. The tap also marks the privacy mode
 * manager changed.
 */
package com.baidu.searchbox;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.searchbox.settings.privacy.PrivacyItem;
import com.baidu.searchbox.settings.privacy.PrivacyModeManager;
import com.baidu.searchbox.ui.PrivacySettingAdapter;
import com.baidu.searchbox_gionee.R;

import java.util.Collection;
import java.util.Iterator;

public class LocalSettingsActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    private Button backButton;
    
    PrivacySettingAdapter adapter;

    ListView listView;
    
    View headerView;
    TextView headerText;
    CheckBox headerCheckBox;
    
    View footerView;
    TextView footerText;
    CheckBox footerCheckBox;
    
    /**
     * Reads the same settings file that saveBooleanSetting writes; an absent key reads as true.
     */
    Boolean readBooleanSetting(String key) {
        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        return settings.getBoolean(key, true);
    }
    
    /**
     * Removes the items handed to binders and returns what is left. For [A, B, C, D] a pair binder
     * gets A and D, and [B, C] is returned. A single item goes to the item binder and leaves the
     * collection empty, while null or empty input comes back as is. The collection must support
     * remove.
     */
    Collection pruneDisplayedEntries(Collection entries) {
        if (entries == null || entries.size() == 0) {
            return entries;
        }
        int total = entries.size();
        if (total == 1) {
            PrivacyItem newEntry = null;
            Iterator iterator = entries.iterator();
            while (iterator.hasNext()) {
                newEntry = (PrivacyItem) iterator.next();
            }
            // runOnUiThread runs at once on the UI thread and posts otherwise; either way the
            // binder holds the item, not the collection.
            runOnUiThread(new LocalSettingsItemBinder(this, newEntry));
            entries.remove(newEntry);
        } else if (total > 1) {
            PrivacyItem lastEntry = null;
            PrivacyItem firstEntry = null;
            Iterator iterator = entries.iterator();
            while (iterator.hasNext()) {
                lastEntry = (PrivacyItem) iterator.next();
                if (firstEntry == null) {
                    firstEntry = lastEntry;
                }
            }
            runOnUiThread(new LocalSettingsPairBinder(this, firstEntry, lastEntry));
            entries.remove(firstEntry);
            entries.remove(lastEntry);
        }
        return entries;
    }

    /**
     * commit writes synchronously before returning.
     */
    private void saveBooleanSetting(String key, Boolean value) {
        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    private void loadDataInBackground() {
        new Thread(new LocalSettingsLoader(this)).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_setting);
        backButton = (Button) findViewById(R.id.local_setting_back);
        backButton.setOnClickListener(new LocalSettingsCloseListener(this));

        listView = (ListView) findViewById(R.id.local_setting_list);
        listView.setDivider(null);

        headerView = getLayoutInflater().inflate(R.layout.local_setting_header, null, false);
        // Header and footer start invisible, yet INVISIBLE still keeps their rows' space.
        headerView.setVisibility(View.INVISIBLE);
        // Added before setAdapter, which older ListView versions require for header and footer
        // views.
        listView.addHeaderView(headerView);
        headerText = (TextView) headerView.findViewById(R.id.privacy_text);
        headerCheckBox = (CheckBox) headerView.findViewById(R.id.privacy_mode_setting);

        footerView = getLayoutInflater().inflate(R.layout.local_setting_footer, null, false);
        footerView.setVisibility(View.INVISIBLE);
        listView.addFooterView(footerView);
        footerText = (TextView) footerView.findViewById(R.id.privacy_text);
        footerCheckBox = (CheckBox) footerView.findViewById(R.id.privacy_mode_setting);
        
        adapter = new PrivacySettingAdapter(this, getLayoutInflater());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Data loads on a separate thread once all views exist.
        loadDataInBackground();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        BaseActivity.onActivityDestroyed(this);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        CheckBox button;
        // Only tagged rows are settings, and the tag's string is the preference key; untagged rows
        // are ignored.
        Object tag = view.getTag();
        if (tag != null) {
            button = (CheckBox) view.findViewById(R.id.privacy_mode_setting);
            button.setChecked(!button.isChecked());
            saveBooleanSetting(tag.toString(), button.isChecked());
            PrivacyModeManager privacyModeManager = PrivacyModeManager.getInstance(this);
            // Flagged after every toggle, even one that restores the earlier value.
            privacyModeManager.setChanged(true);
        }
        
    }

    @Override
    protected void onResume() {
        BaseActivity.bringToFront(this);
        super.onResume();
    }
}
