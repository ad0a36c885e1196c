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
  
  TabRegexSaveTask(TabRegexControl paramTabRegexControl, ArrayList paramArrayList)
  {
    this.control = paramTabRegexControl;
    this.entries = paramArrayList;
  }
  
  @Override
  protected boolean doInTransaction(SQLiteDatabase paramSQLiteDatabase)
  {
    // The result is always true, because no path in this method sets it to false.
    boolean bool = true;
    paramSQLiteDatabase.delete("tabRegex", null, null);
    InsertHelper localInsertHelper = new InsertHelper(paramSQLiteDatabase, "tabRegex");
    int i = localInsertHelper.getColumnIndex(TabRegexControl.TabRegex.category_name.name());
    int j = localInsertHelper.getColumnIndex(TabRegexControl.TabRegex.regex.name());
    Iterator localIterator = this.entries.iterator();
    for (;;)
    {
      if (!localIterator.hasNext())
      {
        localInsertHelper.close();
        break;
      }
      SearchDataItem localSearchDataItem = (SearchDataItem)localIterator.next();
      TabRegexEntry localTabRegexEntry = (TabRegexEntry)localSearchDataItem;
      localInsertHelper.prepareForReplace();
      // An entry whose pair was never accepted by setPair returns null from both getters, so both
      // columns are bound to null.
      localInsertHelper.bind(i, localTabRegexEntry.getKey());
      localInsertHelper.bind(j, localTabRegexEntry.getValue());
      localInsertHelper.execute();
    }
    return bool;
  }
}
