/*
 * Replaces the whole tabRegex table with the given entries. For each entry, its key is stored in
 * category_name and its value in regex. The list is not type-checked: it must be non-null, and
 * every element must be a TabRegexEntry or the cast fails.
 */
package com.baidu.searchbox.database;

import android.database.DatabaseUtils.InsertHelper;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;

class TabRegexSaveTask
  extends TransactionTask
{
  final TabRegexControl control;
  final ArrayList entries;
  
  TabRegexSaveTask(TabRegexControl control, ArrayList entries)
  {
    this.control = control;
    this.entries = entries;
  }
  
  @Override
  protected boolean doInTransaction(SQLiteDatabase db)
  {
    // The result is always true, because no path in this method sets it to false.
    boolean saved = true;
    db.delete("tabRegex", null, null);
    InsertHelper insertHelper = new InsertHelper(db, "tabRegex");
    int categoryColumn = insertHelper.getColumnIndex(TabRegexControl.TabRegex.category_name.name());
    int regexColumn = insertHelper.getColumnIndex(TabRegexControl.TabRegex.regex.name());
    Iterator iterator = this.entries.iterator();
    for (;;)
    {
      if (!iterator.hasNext())
      {
        insertHelper.close();
        break;
      }
      SearchDataItem item = (SearchDataItem)iterator.next();
      TabRegexEntry entry = (TabRegexEntry)item;
      insertHelper.prepareForReplace();
      // An entry whose pair was never accepted by setPair returns null from both getters, so both
      // columns are bound to null.
      insertHelper.bind(categoryColumn, entry.getKey());
      insertHelper.bind(regexColumn, entry.getValue());
      insertHelper.execute();
    }
    return saved;
  }
}
