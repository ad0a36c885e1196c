/*
 * Per-row state for SettingsListAdapter: hidden checkbox, checked, or unchecked.
 */
package com.baidu.searchbox.ui;

public enum SettingsListAdapter$CHECKBOX {
	NULL, OPEN, CLOSE
}
