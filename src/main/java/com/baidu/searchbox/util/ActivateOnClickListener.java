/*
 * Dialog button handler that runs CursorUtils.activate with the stored context, then sets
 * MainActivity.activated to true.
 */
package com.baidu.searchbox.util;

import android.content.Context;
import android.content.DialogInterface;

import com.baidu.searchbox.MainActivity;

final class ActivateOnClickListener implements DialogInterface.OnClickListener {
	
	final Context context;
	
	ActivateOnClickListener(final Context context) {
		this.context= context;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		CursorUtils.activate(context);
		MainActivity.activated = true;
	}

}
