/*
 * Deletes the shortcuts rows that match HistoryControl.SHORTCUT_SELECTION, with whereArgs bound to
 * that selection. It always reports success.
 */
package com.baidu.searchbox.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

class ShortcutDeleteTask
  extends TransactionTask
{
  final HistoryControl control;
  final ContentValues values;
  final String[] whereArgs;
  
  ShortcutDeleteTask(HistoryControl control, ContentValues values, String[] whereArgs)
  {
    this.control = control;
    this.values = values;
    this.whereArgs = whereArgs;
  }
  
  @Override
  protected boolean doInTransaction(SQLiteDatabase db)
  {
    // The entries of whereArgs fill the selection's placeholders in order, so their count must
    // equal the number of placeholders.
    db.delete("shortcuts", HistoryControl.SHORTCUT_SELECTION, this.whereArgs);
    return true;
  }
}
