/*
 * Dialog button handler on the about screen that starts downloading the offered update, passing
 * the UpdateInfo download URL to the UpdateDownloader singleton.
 */
package com.baidu.searchbox;

import android.content.DialogInterface;

import com.baidu.searchbox.update.UpdateDownloader;
import com.baidu.searchbox.update.UpdateInfo;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
    final AboutActivity activity;
    final UpdateInfo info;

    UpdateConfirmListener(AboutActivity activity, UpdateInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so any button using this listener starts the download.
        UpdateDownloader downloader = UpdateDownloader.getInstance(this.activity);
        String url = this.info.getDownloadUrl();
        downloader.download(url);
    }
}
