/*
 * Empties the clicklog, shortcuts and sourcetotals tables in turn and always returns true.
 */
package com.baidu.searchbox.database;

import android.database.sqlite.SQLiteDatabase;

class DatabaseClearTask
  extends TransactionTask
{
  final HistoryControl control;
  
  DatabaseClearTask(HistoryControl control)
  {
    this.control = control;
  }
  
  @Override
  public boolean doInTransaction(SQLiteDatabase db)
  {
    // A null where clause deletes every row of the table.
    db.delete("clicklog", null, null);
    db.delete("shortcuts", null, null);
    db.delete("sourcetotals", null, null);
    return true;
  }
}
