/*
 * Single click handler for the about screen that dispatches on view id. Back closes the activity,
 * the update button starts a manual update check, and three product entries open fixed pages in
 * the in-app browser. Ids not listed do nothing.
 */
package com.baidu.searchbox;

import android.os.Bundle;
import android.view.View;

import com.baidu.searchbox.browser.BrowserFragment;
import com.baidu.searchbox.update.AutoUpdateTask;
import com.baidu.searchbox.update.UpdateCallback;
import com.baidu.searchbox_gionee.R;

class AboutClickListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.btn_about_titlebar_back:
                this.activity.finish();
                break;
            case R.id.about_logo_update_button:
                // The label switches to the checking text before the check starts, and the
                // activity's updateListener later reports the result.
                this.activity.updateButton.setText(R.string.about_checking);
                // The task gets the activity's version code and name and its update listener
                // before it runs, with false as its first argument.
                AutoUpdateTask task = new AutoUpdateTask(false, this.activity);
                int versionCode = this.activity.versionCode;
                task.setVersionCode(versionCode);
                String versionName = this.activity.versionName;
                task.setVersionName(versionName);
                UpdateCallback callback = this.activity.updateListener;
                task.setCallback(callback);
                // The check runs on a new named thread so the click returns at once, and every tap
                // on this button starts another such thread.
                Thread thread = new Thread(task, "UpdateCheckThread");
                thread.start();
                break;
            case R.id.about_product_zhangbai:
                Bundle zhangbaiBundle = new Bundle();
                // Each product entry puts its page address in a Bundle under key_url and passes it
                // to BrowserFragment.startBrowser.
                zhangbaiBundle.putString("key_url", "http://products.example/zhangbai/plat.php?t=a&page_type=1");
                BrowserFragment.startBrowser(this.activity, zhangbaiBundle);
                break;
            case R.id.about_product_browser:
                Bundle browserBundle = new Bundle();
                browserBundle.putString("key_url", "http://products.example/browser/");
                BrowserFragment.startBrowser(this.activity, browserBundle);
                break;
            case R.id.about_product_inputmethod:
                Bundle inputBundle = new Bundle();
                inputBundle.putString("key_url", "http://products.example/input/");
                BrowserFragment.startBrowser(this.activity, inputBundle);
        }

    }
}
