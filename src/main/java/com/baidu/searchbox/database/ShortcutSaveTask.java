/*
 * Records a used shortcut by replacing its row in shortcuts and appending a row to clicklog. The
 * first ContentValues passed to the constructor is the shortcut row and the second is the click
 * log row.
 */
package com.baidu.searchbox.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

class ShortcutSaveTask
  extends TransactionTask
{
  final HistoryControl control;
  final ContentValues clickLogValues;
  final ContentValues shortcutValues;
  
  ShortcutSaveTask(HistoryControl control, ContentValues shortcutValues, ContentValues clickLogValues)
  {
    this.control = control;
    this.shortcutValues = shortcutValues;
    this.clickLogValues = clickLogValues;
  }
  
  @Override
  protected boolean doInTransaction(SQLiteDatabase db)
  {
    // Both calls throw SQLException on failure. A failing write therefore surfaces as an
    // exception, and the method never returns false.
    db.replaceOrThrow("shortcuts", null, this.shortcutValues);
    db.insertOrThrow("clicklog", null, this.clickLogValues);
    return true;
  }
}
