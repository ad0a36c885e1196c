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
  
  QuickEntrySaveTask(SearchBoxDatabaseHelper owner, ArrayList entries)
  {
    this.owner = owner;
    this.entries = entries;
  }
  
  @Override
  protected boolean doInTransaction(SQLiteDatabase db)
  {
    boolean saved = false;
    // Only a list of quick entries (or an empty one, or one starting with null) replaces the table
    if ((this.entries == null) || (!this.entries.isEmpty() && (this.entries.get(0) != null) && (!(this.entries.get(0) instanceof SuggestionDisplay)))) {
      // Returning false here skips the delete below, so the existing rows survive a rejected list.
      return saved;
    }
    // Every row is deleted first, so afterwards the table holds only the rows written below and
    // none from earlier saves.
    db.delete("quickEntry", null, null);
    // Each column index is resolved once, before the loop, and the same index is reused for every
    // row.
    InsertHelper insertHelper = new InsertHelper(db, "quickEntry");
    int nameColumn = insertHelper.getColumnIndex(QuickEntryControl.QuickEntry.quick_entry_name.name());
    int urlColumn = insertHelper.getColumnIndex(QuickEntryControl.QuickEntry.quick_entry_url.name());
    int positionColumn = insertHelper.getColumnIndex(QuickEntryControl.QuickEntry.position.name());
    int normalIconColumn = insertHelper.getColumnIndex(QuickEntryControl.QuickEntry.icon_normal.name());
    int selectedIconColumn = insertHelper.getColumnIndex(QuickEntryControl.QuickEntry.icon_selected.name());
    Iterator iterator = this.entries.iterator();
    try
    {
      for (;;)
      {
        if (!iterator.hasNext())
        {
          saved = true;
          break;
        }
        SearchDataItem item = (SearchDataItem)iterator.next();
        SuggestionDisplay entry = (SuggestionDisplay)item;
        // A null item writes no row.
        if (entry == null) {
          continue;
        }
        // prepareForReplace makes execute() write with replace semantics. It must come before the
        // bind calls of each row, because it starts a fresh set of bindings.
        insertHelper.prepareForReplace();
        insertHelper.bind(nameColumn, entry.getText1());
        insertHelper.bind(urlColumn, entry.getText2());
        // The position column takes getType() of the item, not a separate position value.
        insertHelper.bind(positionColumn, entry.getType());
        // Both icons are converted by CursorUtils.toBlob and stored as blobs.
        insertHelper.bind(normalIconColumn, CursorUtils.toBlob(entry.getIcon1()));
        insertHelper.bind(selectedIconColumn, CursorUtils.toBlob(entry.getIcon2()));
        insertHelper.execute();
      }
    }
    finally
    {
      insertHelper.close();
    }
    return saved;
  }
}
