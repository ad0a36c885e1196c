/*
 * On click, and only when the LauncherSearchBoxView's context is not null, broadcasts the global
 * search action with the clicked view's id as its "id" extra.
 */
package com.baidu.searchbox.ui;

import android.content.Intent;
import android.view.View;

class LauncherSearchBoxClickListener implements View.OnClickListener {

    final LauncherSearchBoxView view;

    LauncherSearchBoxClickListener(LauncherSearchBoxView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if(this.view.context != null) {
            int id = v.getId();

            Intent intent = new Intent("com.baidu.searchbox.action.GLOBAL_SEARCH");
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.putExtra("id", id);
            this.view.context.sendBroadcast(intent);
        }
    }
}
