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
  
  SearchCategorySaveTask(SearchBoxDatabaseHelper owner, ArrayList types)
  {
    this.owner = owner;
    this.types = types;
  }
  
  @Override
  protected boolean doInTransaction(SQLiteDatabase db)
  {
    boolean saved = false;
    // Only a list of searchable types (or an empty one, or one starting with null) replaces the table
    if ((this.types == null) || (!this.types.isEmpty() && (this.types.get(0) != null) && (!(this.types.get(0) instanceof SearchCategoryControl.SearchableType)))) {
      // A rejected list returns before the delete, so the stored categories stay unchanged.
      return saved;
    }
    db.delete("searchCategory", null, null);
    // The InsertHelper is opened on the owner's writable database, not on the db
    // that was used for the delete.
    InsertHelper insertHelper = new InsertHelper(this.owner.getWritableDatabase(), "searchCategory");
    int nameColumn = insertHelper.getColumnIndex(SearchCategoryControl.SearchableTypeColumns.search_name.name());
    int searchUrlColumn = insertHelper.getColumnIndex(SearchCategoryControl.SearchableTypeColumns.search_url.name());
    int suggestUrlColumn = insertHelper.getColumnIndex(SearchCategoryControl.SearchableTypeColumns.suggest_url.name());
    int positionColumn = insertHelper.getColumnIndex(SearchCategoryControl.SearchableTypeColumns.position.name());
    int hintColumn = insertHelper.getColumnIndex(SearchCategoryControl.SearchableTypeColumns.hint.name());
    int normalIconColumn = insertHelper.getColumnIndex(SearchCategoryControl.SearchableTypeColumns.icon_normal.name());
    int searchIconColumn = insertHelper.getColumnIndex(SearchCategoryControl.SearchableTypeColumns.icon_search.name());
    int selectedIconColumn = insertHelper.getColumnIndex(SearchCategoryControl.SearchableTypeColumns.icon_selected.name());
    Iterator iterator = this.types.iterator();
    for (;;)
    {
      if (!iterator.hasNext())
      {
        insertHelper.close();
        saved = true;
        break;
      }
      // Only the first element was type-checked above. Every later element is cast here, so each
      // one must also be a SearchableType.
      SearchCategoryControl.SearchableType type = (SearchCategoryControl.SearchableType)iterator.next();
      // Each row starts with prepareForReplace, so the bindings of one type never carry over to
      // the next.
      insertHelper.prepareForReplace();
      insertHelper.bind(nameColumn, type.getName());
      insertHelper.bind(searchUrlColumn, type.getSearchUrl());
      insertHelper.bind(suggestUrlColumn, type.getSuggestUrl());
      insertHelper.bind(positionColumn, type.getPosition());
      insertHelper.bind(hintColumn, type.getHint());
      // The normal, search and selected icons are turned into blobs by CursorUtils.toBlob, in the
      // order of the three icon columns.
      insertHelper.bind(normalIconColumn, CursorUtils.toBlob(type.getNormalIcon()));
      insertHelper.bind(searchIconColumn, CursorUtils.toBlob(type.getSearchIcon()));
      insertHelper.bind(selectedIconColumn, CursorUtils.toBlob(type.getSelectedIcon()));
      insertHelper.execute();
    }
    return saved;
  }
}
