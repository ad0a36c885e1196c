/*
 * Closes the owning Activity when a dialog button is clicked; the context must be an Activity or
 * the cast throws.
 */
package com.baidu.searchbox.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class ExitActivityClickListener implements DialogInterface.OnClickListener {
	
	final Context context;
	
	ExitActivityClickListener(final Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Activity activity = (Activity) context;
		activity.finish();
	}

}
