/*
 * Copies each checked-state change into the shared static CursorUtils.checked flag.
 */
package com.baidu.searchbox.util;

import android.widget.CompoundButton;

final class FlagToggleCheckedListener implements CompoundButton.OnCheckedChangeListener{

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		CursorUtils.checked = isChecked;
	}

}
