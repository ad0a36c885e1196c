/*
 * Waits until the grid has a child view for every adapter item, then highlights the owner's
 * selected position, so the highlight lands once all cells exist. Removals are ignored.
 */
package com.baidu.searchbox.ui;

import android.view.View;
import android.view.ViewGroup;

class ChildChangeListener implements ViewGroup.OnHierarchyChangeListener {
	private final SearchSourceDialog owner;

	ChildChangeListener(SearchSourceDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onChildViewAdded(View parent, View child) {
		if (owner.gridView.getChildCount() == owner.gridView.getAdapter().getCount())
			owner.highlightItem(owner.selectedPosition);
	}

	@Override
	public void onChildViewRemoved(View parent, View child) {
	}
}
