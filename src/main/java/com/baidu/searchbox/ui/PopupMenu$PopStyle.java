/*
 * Constant order must match the layout order in PopupMenu.popupLayouts.
 */
package com.baidu.searchbox.ui;

/**
 * Style of the popup; its ordinal selects the layout that is inflated.
 *
 */
public enum PopupMenu$PopStyle {
  addding_success,
 newding_prompt
}
