/*
 * Picks a search background. Any item but the last copies that background to a file, broadcasts
 * the change, returns RESULT_OK and closes. The last item opens an image picker instead.
 */
package com.baidu.searchbox;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baidu.searchbox_gionee.R;

class ChangeBgItemClickListener implements AdapterView.OnItemClickListener {

	private final ChangeBgActivity activity;

	ChangeBgItemClickListener(ChangeBgActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With 5 items, positions 0 to 3 use the stored backgrounds and position 4 opens the
		// picker.
		if (position < parent.getCount() - 1) {
			activity.copyResourceToFile((Integer) activity.searchBackgrounds.get(position));
			Intent intent = new Intent("com.baidu.searchbox.changebackground");
			activity.sendBroadcast(intent);
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction("android.intent.action.PICK");
			// The picked result comes back under request code 1. If no activity can take the pick
			// intent, a long toast is shown instead.
			try {
				activity.startActivityForResult(intent, 1);
			} catch (Exception e) {
				Toast.makeText(activity, R.string.pic_app_not_found,
						Toast.LENGTH_LONG).show();
			}
		}
	}

}
