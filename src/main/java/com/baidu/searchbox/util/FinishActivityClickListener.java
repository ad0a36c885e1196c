/*
 * Dialog click handler that closes the screen; the stored context must be an Activity, or the cast
 * throws ClassCastException.
 */
package com.baidu.searchbox.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class FinishActivityClickListener implements DialogInterface.OnClickListener {
	
	final Context context;
	
	FinishActivityClickListener(final Context context) {
		this.context = context;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Activity activity = (Activity) context;
		activity.finish();
	}
}
