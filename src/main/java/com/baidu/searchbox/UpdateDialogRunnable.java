/*
 * Shows the update dialog for the held update info when run, by calling showUpdateDialog on the
 * owner of the update check listener.
 */
package com.baidu.searchbox;

import com.baidu.searchbox.update.UpdateInfo;

class UpdateDialogRunnable implements Runnable {
    final UpdateCheckListener owner;
    final UpdateInfo update;

    UpdateDialogRunnable(UpdateCheckListener updateCheckListener, UpdateInfo updateInfo) {
        owner = updateCheckListener;
        update = updateInfo;
    }

    @Override
    public void run() {
        owner.owner.showUpdateDialog(update);
    }
}
