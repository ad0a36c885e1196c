/*
 * Plain holder pairing a query string with a float search box mode.
 */
package com.baidu.searchbox.ui;

public class FloatSearchboxState {
	public String query;
	public FloatSearchBoxLayout.FloatSearchboxMode mode;
}
