/*
 * Copies the checkbox state into the static CursorUtils.checked flag on every change.
 */
package com.baidu.searchbox.util;

import android.widget.CompoundButton;

final class FlagCheckedListener implements CompoundButton.OnCheckedChangeListener{

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		CursorUtils.checked = isChecked;			
	}

}
