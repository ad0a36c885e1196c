/*
 * Base class for databases whose writes run on a supplied Executor instead of on the caller's
 * thread. enqueue wraps a TransactionTask in a DatabaseWriteTask, which obtains the writable
 * database from dbHelper only when it runs. close closes the helper.
 */
package com.baidu.searchbox.database;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.Closeable;
import java.util.concurrent.Executor;

public abstract class AsyncDatabase
  implements Closeable
{
  private static final String logTag = AsyncDatabase.class.getSimpleName();
  protected final Context context;
  protected final SQLiteOpenHelper dbHelper;
  protected final Executor executor;
  
  protected AsyncDatabase(Context context, Executor executor, SQLiteOpenHelper dbHelper)
  {
    this.context = context;
    this.executor = executor;
    this.dbHelper = dbHelper;
  }
  
  /**
   * Writes are ordered only as the supplied executor orders them. A single-threaded executor, for
   * example, runs them in the order they were enqueued.
   */
  protected void enqueue(TransactionTask task)
  {
    this.executor.execute(new DatabaseWriteTask(this, task));
  }
  
  @Override
  public void close()
  {
    this.dbHelper.close();
  }
}
