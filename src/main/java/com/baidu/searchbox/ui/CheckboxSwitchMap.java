/*
 * Table mapping SettingsListAdapter.CHECKBOX ordinals to switch case numbers: 1 for NULL, 2 for
 * CLOSE, 3 for OPEN. Each entry is set in its own try block, so a constant missing at runtime
 * leaves its slot at 0 instead of failing class initialization.
 */
package com.baidu.searchbox.ui;

class CheckboxSwitchMap {
	static final int[] $SwitchMap$com$baidu$searchbox$ui$SettingsListAdapter$CHECKBOX = new int[SettingsListAdapter.CHECKBOX.values().length];

	static {
		try {
			$SwitchMap$com$baidu$searchbox$ui$SettingsListAdapter$CHECKBOX[SettingsListAdapter.CHECKBOX.NULL.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$baidu$searchbox$ui$SettingsListAdapter$CHECKBOX[SettingsListAdapter.CHECKBOX.CLOSE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$baidu$searchbox$ui$SettingsListAdapter$CHECKBOX[SettingsListAdapter.CHECKBOX.OPEN.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
	}
}
