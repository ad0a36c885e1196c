/*
 * Callback that receives an ArrayList once a list has been loaded.
 */
package com.baidu.searchbox;

import java.util.ArrayList;

public interface ListCallback {
	void onListLoaded(ArrayList list);
}
