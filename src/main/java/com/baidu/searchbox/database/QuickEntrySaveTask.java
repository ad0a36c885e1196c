/*
 * Rewrites the quickEntry table from a list of SuggestionDisplay items. The table is emptied, and
 * then each item is written through one InsertHelper whose column indexes are looked up once. The
 * boolean result is true only after every item has been written (null items are skipped). A list
 * whose first element is of some other type returns false and leaves the table as it was.
 */
package com.baidu.searchbox.database;

import android.database.DatabaseUtils.InsertHelper;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.searchbox.util.CursorUtils;

import java.util.ArrayList;
import java.util.Iterator;

class QuickEntrySaveTask
  extends TransactionTask
{
  final SearchBoxDatabaseHelper owner;
  final ArrayList entries;
  
  QuickEntrySaveTask(SearchBoxDatabaseHelper paramSearchBoxDatabaseHelper, ArrayList paramArrayList)
  {
    this.owner = paramSearchBoxDatabaseHelper;
    this.entries = paramArrayList;
  }
  
  @Override
  protected boolean doInTransaction(SQLiteDatabase paramSQLiteDatabase)
  {
    boolean bool = false;
    // Only a list of quick entries (or an empty one, or one starting with null) replaces the table
    if ((this.entries == null) || (!this.entries.isEmpty() && (this.entries.get(0) != null) && (!(this.entries.get(0) instanceof SuggestionDisplay)))) {
      // Returning false here skips the delete below, so the existing rows survive a rejected list.
      return bool;
    }
    // Every row is deleted first, so afterwards the table holds only the rows written below and
    // none from earlier saves.
    paramSQLiteDatabase.delete("quickEntry", null, null);
    // Each column index is resolved once, before the loop, and the same index is reused for every
    // row.
    InsertHelper localInsertHelper = new InsertHelper(paramSQLiteDatabase, "quickEntry");
    int i = localInsertHelper.getColumnIndex(QuickEntryControl.QuickEntry.quick_entry_name.name());
    int j = localInsertHelper.getColumnIndex(QuickEntryControl.QuickEntry.quick_entry_url.name());
    int k = localInsertHelper.getColumnIndex(QuickEntryControl.QuickEntry.position.name());
    int m = localInsertHelper.getColumnIndex(QuickEntryControl.QuickEntry.icon_normal.name());
    int n = localInsertHelper.getColumnIndex(QuickEntryControl.QuickEntry.icon_selected.name());
    Iterator localIterator = this.entries.iterator();
    try
    {
      for (;;)
      {
        if (!localIterator.hasNext())
        {
          bool = true;
          break;
        }
        SearchDataItem localSearchDataItem = (SearchDataItem)localIterator.next();
        SuggestionDisplay localSuggestionDisplay = (SuggestionDisplay)localSearchDataItem;
        // A null item writes no row.
        if (localSuggestionDisplay == null) {
          continue;
        }
        // prepareForReplace makes execute() write with replace semantics. It must come before the
        // bind calls of each row, because it starts a fresh set of bindings.
        localInsertHelper.prepareForReplace();
        localInsertHelper.bind(i, localSuggestionDisplay.getText1());
        localInsertHelper.bind(j, localSuggestionDisplay.getText2());
        // The position column takes getType() of the item, not a separate position value.
        localInsertHelper.bind(k, localSuggestionDisplay.getType());
        // Both icons are converted by CursorUtils.toBlob and stored as blobs.
        localInsertHelper.bind(m, CursorUtils.toBlob(localSuggestionDisplay.getIcon1()));
        localInsertHelper.bind(n, CursorUtils.toBlob(localSuggestionDisplay.getIcon2()));
        localInsertHelper.execute();
      }
    }
    finally
    {
      localInsertHelper.close();
    }
    return bool;
  }
}
