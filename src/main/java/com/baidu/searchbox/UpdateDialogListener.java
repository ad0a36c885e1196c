/*
 * Dialog button handler on the home fragment that starts downloading the offered update through
 * the UpdateDownloader singleton, using the fragment's context and the UpdateInfo download URL.
 */
package com.baidu.searchbox;

import android.content.DialogInterface;

import com.baidu.searchbox.update.UpdateDownloader;
import com.baidu.searchbox.update.UpdateInfo;

class UpdateDialogListener implements DialogInterface.OnClickListener {
    final DingHomeFragment owner;
    final UpdateInfo info;

    UpdateDialogListener(DingHomeFragment owner, UpdateInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is not checked, so any button using this listener starts the
        // download.
        UpdateDownloader downloader = UpdateDownloader.getInstance(this.owner.context);
        String url = this.info.getDownloadUrl();
        downloader.download(url);
    }
}
