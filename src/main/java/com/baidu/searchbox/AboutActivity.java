/*
 * Builds the about screen: it shows the app version from the package manager, a builder version
 * from application meta-data and the device uuid split over two lines. One shared click listener
 * is wired to the update button, the back button and three product entries. The version fields are
 * filled in onCreate and keep their defaults if the package lookup fails. showUpdateDialog
 * presents an UpdateInfo with an install choice and a later choice.
 */
package com.baidu.searchbox;

import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.searchbox.update.UpdateCallback;
import com.baidu.searchbox.update.UpdateInfo;
import com.baidu.searchbox.util.CursorUtils;
import com.baidu.searchbox_gionee.R;

public class AboutActivity extends BaseActivity {

    private static final String className = AboutActivity.class.toString();

    /**
     * Assigned in onCreate and null before then, so anything that touches it must run after
     * onCreate.
     */
    Button updateButton = null;

    private Button backButton = null;

    /**
     * Copied from the installed package in onCreate; this and versionName stay 0 and null if that
     * lookup throws.
     */
    int versionCode = 0;

    String versionName = null;
    
    /**
     * OnClickListener for the about page buttons
     */
    private View.OnClickListener clickListener = new AboutClickListener(this);

    UpdateCallback updateListener = new AboutUpdateCallback(this);

    /**
     * The install button hands updateInfo to UpdateConfirmListener, and the later button has no
     * listener, so it only dismisses. show() returns without waiting for a choice, so the button
     * label goes back to the check-update text as soon as the dialog appears.
     */
    void showUpdateDialog(final UpdateInfo updateInfo) {
        // here, we build a dialog prompt for installing
        new AlertDialog.Builder(AboutActivity.this)
                .setTitle(R.string.find_high_package_dialog_title)
                .setMessage(updateInfo.getDescription())
                .setPositiveButton(R.string.positive_update_dialog_button_ok,
                        new UpdateConfirmListener(AboutActivity.this, updateInfo))
                        .setNegativeButton(R.string.positive_update_dialog_button_later, null)
                        .show();
        updateButton.setText(R.string.about_check_update);
    }
    
    /**
     * Show the uuid on the about page.
     */
    private void showUuid() {
        TextView uid = (TextView) findViewById(R.id.uuid);
        String uuid = CursorUtils.getUuid(AboutActivity.this);
        // Splits the uuid at its midpoint so it fits on two lines: for 32 characters halfLen is
        // 16, and for 33 characters the second line gets the extra character.
        int halfLen = uuid.length()/2;
        uuid = uuid.substring(0, halfLen) + "\n" + uuid.substring(halfLen);
        uid.setText(getString(R.string.uuid) + uuid);
    }
    
    private void showBuilderVersion(){
        try {
			// GET_META_DATA is needed, or metaData comes back null and nothing is shown.
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			if(appInfo != null) {
				Bundle metaData = appInfo.metaData;
				if(metaData != null && metaData.get("versionName") != null){
					String builderVersion = String.valueOf(metaData.get("versionName"));
					// Dots are removed before display, so a value of 1.2.3 shows as the label
					// followed by 123.
					builderVersion = getString(R.string.builderVersion) + builderVersion.replace(".", "");
					TextView builderVersionTextView = (TextView) findViewById(R.id.builderVersion);
					builderVersionTextView.setText(builderVersion);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A lookup failure is only printed, and the builder version view keeps its layout
			// text.
			e.printStackTrace();
		}
        
        
    }
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        
        // These run before the package lookup, so they appear even if that lookup fails.
        showUuid();
        showBuilderVersion();
        
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView logoText = (TextView) findViewById(R.id.about_logo_text2);
            String aboutVersion = getResources().getString(R.string.about_logo_text2) + info.versionName;
            versionCode = info.versionCode;
            versionName = info.versionName;
            logoText.setText(aboutVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Resources res = getResources();
        
        // One pixel size serves as both width and height of every product icon.
        int logoLen = res.getDimensionPixelSize(R.dimen.about_product_more);
        
        TextView zhangbai = (TextView) findViewById(R.id.about_product_zhangbai);
        zhangbai.setOnClickListener(clickListener);
        Drawable zhangbaiDrable = res.getDrawable(R.drawable.zhangbai);
        // setCompoundDrawables draws a drawable at its own bounds, so each icon gets a logoLen
        // square before it is placed above its text.
        zhangbaiDrable.setBounds(0,0,logoLen,logoLen);
        zhangbai.setCompoundDrawables(null, zhangbaiDrable, null, null);

        updateButton = (Button) findViewById(R.id.about_logo_update_button);
        updateButton.setOnClickListener(clickListener);

        backButton = (Button) findViewById(R.id.btn_about_titlebar_back);
        backButton.setOnClickListener(clickListener);

        TextView browser = (TextView) findViewById(R.id.about_product_browser);
        browser.setOnClickListener(clickListener);
        Drawable browserDrable = res.getDrawable(R.drawable.browser);
        browserDrable.setBounds(0,0,logoLen,logoLen);
        browser.setCompoundDrawables(null, browserDrable, null, null);
        
        TextView inputMethod = (TextView) findViewById(R.id.about_product_inputmethod);
        inputMethod.setOnClickListener(clickListener);
        Drawable inputMethodDrable = res.getDrawable(R.drawable.inputmethod);
        inputMethodDrable.setBounds(0,0,logoLen,logoLen);
        inputMethod.setCompoundDrawables(null, inputMethodDrable, null, null);
    }

}
