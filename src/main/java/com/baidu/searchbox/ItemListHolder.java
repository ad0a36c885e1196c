/*
 * Wraps one public raw ArrayList, which the constructor creates empty.
 */
package com.baidu.searchbox;

import java.util.ArrayList;

public class ItemListHolder {

	public ArrayList items;

	public ItemListHolder() {
		items = new ArrayList();
	}
}
