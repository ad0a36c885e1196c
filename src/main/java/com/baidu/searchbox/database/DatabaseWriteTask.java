/*
 * Runnable that the AsyncDatabase executor runs for each enqueued TransactionTask. It obtains the
 * writable database from the owner's dbHelper only at run time and hands it to
 * task.runInTransaction.
 */
package com.baidu.searchbox.database;

class DatabaseWriteTask
  implements Runnable
{
  final AsyncDatabase database;
  final TransactionTask task;
  
  DatabaseWriteTask(AsyncDatabase database, TransactionTask task)
  {
    this.database = database;
    this.task = task;
  }
  
  @Override
  public void run()
  {
    this.task.runInTransaction(this.database.dbHelper.getWritableDatabase());
  }
}
