/*
 * Dialog button handler that removes every cookie held by the WebView CookieManager, then shows a
 * short toast with the confirmation string from the supplied resources.
 */
package com.baidu.searchbox;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.baidu.searchbox_gionee.R;

class CookieClearListener implements DialogInterface.OnClickListener {
    final PrivacySettingActivity activity;
    final Resources resources;

    CookieClearListener(PrivacySettingActivity activity, Resources resources) {
        this.activity = activity;
        this.resources = resources;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CookieManager cookieManager = CookieManager.getInstance();
        // The which argument is not checked, so any button this listener is attached to performs
        // the clear.
        cookieManager.removeAllCookie();
        String message = this.resources.getString(R.string.finish_clean_visit_cookies);
        Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
    }
}
