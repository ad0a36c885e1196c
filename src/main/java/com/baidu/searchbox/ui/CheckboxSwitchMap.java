/*
 * Table mapping SettingsListAdapter.CHECKBOX ordinals to switch case numbers: 1 for NULL, 2 for
 * CLOSE, 3 for OPEN. Each entry is set in its own try block, so a constant missing at runtime
 * leaves its slot at 0 instead of failing class initialization.
 */
package com.baidu.searchbox.ui;

class CheckboxSwitchMap {
	static final int[] caseByOrdinal = new int[SettingsListAdapter.CHECKBOX.values().length];

	static {
		try {
			caseByOrdinal[SettingsListAdapter.CHECKBOX.NULL.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			caseByOrdinal[SettingsListAdapter.CHECKBOX.CLOSE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			caseByOrdinal[SettingsListAdapter.CHECKBOX.OPEN.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
	}
}
