/*
 * Shows the settings menu as a list of seven fixed rows below a spacer header. Each row maps by
 * index to a child screen, except row 1, which toggles the auto-refresh setting in place. The
 * width and height it was started with are passed on to the background-change screen, and a
 * successful result from that screen closes settings too.
 */
package com.baidu.searchbox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.searchbox.settings.privacy.PrivacyItem;
import com.baidu.searchbox.downloads.DownloadList;
import com.baidu.searchbox.ui.SettingsListAdapter;
import com.baidu.searchbox.util.DingManager;
import com.baidu.searchbox_gionee.R;

import java.util.Arrays;
import java.util.Collections;

public class SettingsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private Button finishButton;
    private ListView settingsList;
    private SettingsListAdapter settingsAdapter;
    private int pageHeight;
    private int pageWidth;
    private View.OnClickListener finishClickListener;
    
    public SettingsActivity() {
        super();
        this.finishClickListener = new SettingsFinishClickListener(this);
    }
    
    /**
     * Builds a preference key from the item name; for example, an item named "web" gives
     * "enable_source_web".
     */
    public static String getSourceKey(PrivacyItem item) {
        return "enable_source_" + item.getName();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the ChangeBgActivity launch, so only a
        // successful background change also closes this screen.
        if(requestCode == 1 && resultCode == RESULT_OK) {
            this.finish();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.settings);
        this.finishButton = (Button)this.findViewById(R.id.btn_settings_titlebar_finish);
        this.finishButton.setOnClickListener(this.finishClickListener);
        this.settingsList = (ListView)this.findViewById(R.id.list_settings);
        this.settingsList.setDivider(null);
        View header = this.getLayoutInflater().inflate(R.layout.list_space_header, null, false);
        // The header is added as not selectable, but it still counts in click positions;
        // onItemClick subtracts it.
        this.settingsList.addHeaderView(header, null, false);
        // Only row 1 shows a checkbox, and its starting state mirrors DingManager's auto-refresh
        // flag.
        SettingsListAdapter.CHECKBOX refreshCheckbox = DingManager.getInstance(this.getApplicationContext()).isAutoRefreshEnabled() ? SettingsListAdapter.CHECKBOX.OPEN : SettingsListAdapter.CHECKBOX.CLOSE;
        // The label list and the checkbox list are parallel by index and must stay the same length
        // and order as the cases in onItemClick.
        this.settingsAdapter = new SettingsListAdapter(this.getLayoutInflater(), Collections.unmodifiableList(Arrays.asList(Integer.valueOf(R.string.private_setting), Integer.valueOf(R.string.refresh_ding_title), Integer.valueOf(R.string.change_home_bg_setting), Integer.valueOf(R.string.local_search_setting), Integer.valueOf(R.string.settings_download), Integer.valueOf(R.string.feedback_title), Integer.valueOf(R.string.about_baidu_search_seeting))), Arrays.asList(SettingsListAdapter.CHECKBOX.NULL, refreshCheckbox, SettingsListAdapter.CHECKBOX.NULL, SettingsListAdapter.CHECKBOX.NULL, SettingsListAdapter.CHECKBOX.NULL, SettingsListAdapter.CHECKBOX.NULL, SettingsListAdapter.CHECKBOX.NULL));
        this.settingsList.setAdapter(this.settingsAdapter);
        this.settingsList.setOnItemClickListener(this);
        Intent intent = this.getIntent();
        // Both sizes default to 100 when missing and are only passed on to ChangeBgActivity.
        this.pageWidth = intent.getIntExtra("width", 100);
        this.pageHeight = intent.getIntExtra("height", 100);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseActivity.onActivityDestroyed(this);
    }
    
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Click positions include the header row, so with one header the first real row, at
        // position 1, becomes index 0.
        int index = position - this.settingsList.getHeaderViewsCount();
        switch(index) {
            case 0: {
                intent.setClass(this, PrivacySettingActivity.class);
                this.startActivity(intent);
                break;
            }
            case 1: {
                DingManager dingManager = DingManager.getInstance(this.getApplicationContext());
                // Flips the stored setting and then sets the same row's checkbox to the new value.
                // invalidateViews redraws the row without rebuilding the adapter.
                boolean enabled = dingManager.isAutoRefreshEnabled();
                dingManager.setAutoRefresh(!enabled);
                SettingsListAdapter adapter = this.settingsAdapter;
                boolean checked = !enabled ? true : false;
                adapter.setChecked(index, checked);
                this.settingsList.invalidateViews();
                break;
            }
            case 2: {
                intent.setClass(this, ChangeBgActivity.class);
                intent.putExtra("width", this.pageWidth);
                intent.putExtra("height", this.pageHeight);
                // Started for a result with request code 1, which onActivityResult checks.
                this.startActivityForResult(intent, 1);
                break;
            }
            case 3: {
                intent.setClass(this, LocalSettingsActivity.class);
                this.startActivity(intent);
                break;
            }
            case 4: {
                intent.setClass(this, DownloadList.class);
                this.startActivity(intent);
                break;
            }
            case 5: {
                intent.setClass(this, FeedbackActivity.class);
                this.startActivity(intent);
                break;
            }
            case 6: {
                intent.setClass(this, AboutActivity.class);
                // An existing About screen is brought forward rather than started again.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                this.startActivity(intent);
                break;
            }
            default:
                break;
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onResume() {
        // BaseActivity is told about the resume before super.onResume runs.
        BaseActivity.bringToFront(this);
        super.onResume();
    }
}
