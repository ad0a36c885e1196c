/*
 * Rewrites the searchCategory table from a list of SearchCategoryControl.SearchableType items. It
 * deletes every row and then writes name, search URL, suggest URL, position, hint and three icons
 * for each type through a single InsertHelper. The result is true once all items are written, and
 * false when the first element is of another type. Rows are deleted through the database passed to
 * doInTransaction, but rows are inserted through a helper built on owner.getWritableDatabase().
 */
package com.baidu.searchbox.database;

import android.database.DatabaseUtils.InsertHelper;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.searchbox.util.CursorUtils;

import java.util.ArrayList;
import java.util.Iterator;

class SearchCategorySaveTask
  extends TransactionTask
{
  final SearchBoxDatabaseHelper owner;
  final ArrayList types;
  
  SearchCategorySaveTask(SearchBoxDatabaseHelper paramSearchBoxDatabaseHelper, ArrayList paramArrayList)
  {
    this.owner = paramSearchBoxDatabaseHelper;
    this.types = paramArrayList;
  }
  
  @Override
  protected boolean doInTransaction(SQLiteDatabase paramSQLiteDatabase)
  {
    boolean bool = false;
    // Only a list of searchable types (or an empty one, or one starting with null) replaces the table
    if ((this.types == null) || (!this.types.isEmpty() && (this.types.get(0) != null) && (!(this.types.get(0) instanceof SearchCategoryControl.SearchableType)))) {
      // A rejected list returns before the delete, so the stored categories stay unchanged.
      return bool;
    }
    paramSQLiteDatabase.delete("searchCategory", null, null);
    // The InsertHelper is opened on the owner's writable database, not on the paramSQLiteDatabase
    // that was used for the delete.
    InsertHelper localInsertHelper = new InsertHelper(this.owner.getWritableDatabase(), "searchCategory");
    int i = localInsertHelper.getColumnIndex(SearchCategoryControl.SearchableTypeColumns.search_name.name());
    int j = localInsertHelper.getColumnIndex(SearchCategoryControl.SearchableTypeColumns.search_url.name());
    int k = localInsertHelper.getColumnIndex(SearchCategoryControl.SearchableTypeColumns.suggest_url.name());
    int m = localInsertHelper.getColumnIndex(SearchCategoryControl.SearchableTypeColumns.position.name());
    int n = localInsertHelper.getColumnIndex(SearchCategoryControl.SearchableTypeColumns.hint.name());
    int i1 = localInsertHelper.getColumnIndex(SearchCategoryControl.SearchableTypeColumns.icon_normal.name());
    int i2 = localInsertHelper.getColumnIndex(SearchCategoryControl.SearchableTypeColumns.icon_search.name());
    int i3 = localInsertHelper.getColumnIndex(SearchCategoryControl.SearchableTypeColumns.icon_selected.name());
    Iterator localIterator = this.types.iterator();
    for (;;)
    {
      if (!localIterator.hasNext())
      {
        localInsertHelper.close();
        bool = true;
        break;
      }
      // Only the first element was type-checked above. Every later element is cast here, so each
      // one must also be a SearchableType.
      SearchCategoryControl.SearchableType localSearchableType = (SearchCategoryControl.SearchableType)localIterator.next();
      // Each row starts with prepareForReplace, so the bindings of one type never carry over to
      // the next.
      localInsertHelper.prepareForReplace();
      localInsertHelper.bind(i, localSearchableType.getName());
      localInsertHelper.bind(j, localSearchableType.getSearchUrl());
      localInsertHelper.bind(k, localSearchableType.getSuggestUrl());
      localInsertHelper.bind(m, localSearchableType.getPosition());
      localInsertHelper.bind(n, localSearchableType.getHint());
      // The normal, search and selected icons are turned into blobs by CursorUtils.toBlob, in the
      // order of the three icon columns.
      localInsertHelper.bind(i1, CursorUtils.toBlob(localSearchableType.getNormalIcon()));
      localInsertHelper.bind(i2, CursorUtils.toBlob(localSearchableType.getSearchIcon()));
      localInsertHelper.bind(i3, CursorUtils.toBlob(localSearchableType.getSelectedIcon()));
      localInsertHelper.execute();
    }
    return bool;
  }
}
