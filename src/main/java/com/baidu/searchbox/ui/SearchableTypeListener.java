/*
 * Callback contract notified when a searchable type is selected, the query text changes, or items
 * are loaded.
 */
package com.baidu.searchbox.ui;

import com.baidu.searchbox.database.SearchCategoryControl;

public abstract interface SearchableTypeListener
{
  public abstract void onTypeSelected(SearchCategoryControl.SearchableType type);

  public abstract void onQueryChanged(String query);

  public abstract void onItemsLoaded(String[] items);
}
