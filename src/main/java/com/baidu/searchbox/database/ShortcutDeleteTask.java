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
  
  ShortcutDeleteTask(HistoryControl paramHistoryControl, ContentValues paramContentValues, String[] paramArrayOfString)
  {
    this.control = paramHistoryControl;
    this.values = paramContentValues;
    this.whereArgs = paramArrayOfString;
  }
  
  @Override
  protected boolean doInTransaction(SQLiteDatabase paramSQLiteDatabase)
  {
    // The entries of whereArgs fill the selection's placeholders in order, so their count must
    // equal the number of placeholders.
    paramSQLiteDatabase.delete("shortcuts", HistoryControl.SHORTCUT_SELECTION, this.whereArgs);
    return true;
  }
}
