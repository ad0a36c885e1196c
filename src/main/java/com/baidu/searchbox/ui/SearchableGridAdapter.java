/*
 * Grid adapter for the search category tabs. It copies SearchHelper.topTabNames at construction
 * and builds each cell with SearchableViewFactory. Each cell gets the icon at the same index of
 * SearchHelper.searchableSelectors and a square size of 76 dp.
 */
package com.baidu.searchbox.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.baidu.searchbox.suggest.SearchHelper;
import com.baidu.searchbox.util.AppInitializer;

import java.util.ArrayList;
import java.util.List;

public class SearchableGridAdapter extends BaseAdapter {

	private Context context = null;
	private List items;
	private SearchableViewFactory iconFactory = null;

	public SearchableGridAdapter(Context context) {
		this.context = context;
		this.iconFactory = new SearchableViewFactory(context);
		this.loadItems();
	}

	private void loadItems() {
		this.items = new ArrayList();
		// The tab names are copied into a new list, so later changes to topTabNames do not change
		// the count.
		for (int i = 0; i < SearchHelper.topTabNames.size(); i++) {
			this.items.add(SearchHelper.topTabNames.get(i));
		}
	}

	public final int getCount() {
		return this.items.size();
	}

	/**
	 * getItem returns the position itself as an Integer.
	 */
	public final Object getItem(int i) {
		return Integer.valueOf(i);
	}

	public final long getItemId(int i) {
		return i;
	}

	public View getView(int i, View view, ViewGroup viewgroup) {
		if (view == null) {
			view = iconFactory.createGridItem(viewgroup);
			view.setLayoutParams(new AbsListView.LayoutParams(
					AppInitializer.dpToPx(76),
					AppInitializer.dpToPx(76)));
		}
		// A recycled cell is bound again to this position.
		SearchableView searchableview = (SearchableView) view;
		// searchableSelectors must hold a drawable resource id for every tab index.
		searchableview.setIconDrawable(context.getResources().getDrawable(
				((Integer) SearchHelper.searchableSelectors.get(i))
						.intValue()));
		searchableview.setNameText((CharSequence) SearchHelper.topTabNames
				.get(i));
		return view;
	}
}
