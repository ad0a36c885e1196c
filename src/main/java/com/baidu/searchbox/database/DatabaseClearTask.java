/*
 * Empties the clicklog, shortcuts and sourcetotals tables in turn and always returns true.
 */
package com.baidu.searchbox.database;

import android.database.sqlite.SQLiteDatabase;

class DatabaseClearTask
  extends TransactionTask
{
  final HistoryControl control;
  
  DatabaseClearTask(HistoryControl paramHistoryControl)
  {
    this.control = paramHistoryControl;
  }
  
  @Override
  public boolean doInTransaction(SQLiteDatabase paramSQLiteDatabase)
  {
    // A null where clause deletes every row of the table.
    paramSQLiteDatabase.delete("clicklog", null, null);
    paramSQLiteDatabase.delete("shortcuts", null, null);
    paramSQLiteDatabase.delete("sourcetotals", null, null);
    return true;
  }
}
