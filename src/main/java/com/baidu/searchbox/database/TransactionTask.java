/*
 * Runs a subclass's database work inside one transaction; changes are committed only when
 * doInTransaction returns true.
 */
package com.baidu.searchbox.database;

import android.database.sqlite.SQLiteDatabase;

public abstract class TransactionTask {
    protected abstract boolean doInTransaction(SQLiteDatabase db);

    public void runInTransaction(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            // A false result or a thrown exception skips setTransactionSuccessful, so
            // endTransaction rolls everything back; the exception still propagates.
            if (doInTransaction(db)) {
                db.setTransactionSuccessful();
            }
        } finally {
            db.endTransaction();
        }
    }
}
