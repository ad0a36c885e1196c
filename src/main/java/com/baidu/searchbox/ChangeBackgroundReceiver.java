/*
 * Handles the change-background broadcast by loading bg.jpg from the activity's private files
 * directory into the bgView image and showing a success toast. Nothing happens when the action
 * differs or the file is missing.
 */
package com.baidu.searchbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.searchbox_gionee.R;

import java.io.File;

class ChangeBackgroundReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.baidu.searchbox.changebackground")) {
			File file = new File(this.owner.activity.getFilesDir(), "bg.jpg");
			if (file.exists()) {
				ImageView bgView = (ImageView) this.owner.activity.findViewById(R.id.bgView);
				// The path is built from the same files directory and file name as the File
				// checked above, so the drawable is read from the file just confirmed to exist.
				Drawable drawable = Drawable.createFromPath(this.owner.activity.getFilesDir() + "/" + "bg.jpg");
				bgView.setImageDrawable(drawable);
				Toast.makeText(this.owner.activity,
		                this.owner.activity.getResources().getString(R.string.settings_changebg_success),
		                Toast.LENGTH_SHORT).show();
			}
		}
	}

    final DingHomeFragment owner;

    ChangeBackgroundReceiver(final DingHomeFragment owner) {
        this.owner = owner;
    }
}
