/*
 * Sets read to 1 on the post_table row whose id matches a given int, inside one transaction.
 */
package yy.offlinereader.db.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Runs the shared mark-read statement with id bound to parameter 1.
 */
class MarkPostReadCallable implements Callable<Unit> {
    MarkPostReadCallable(PostDao dao, int id) {
        this.dao = dao;
        this.id = id;
    }

    @Override
    public Unit call() {
        SupportSQLiteStatement statement = dao.markReadStatement.acquire();
        // If the update throws, setTransactionSuccessful is skipped so endTransaction rolls back,
        // and the finally block still releases the shared statement. An id with no matching row
        // updates nothing.
        statement.bindLong(1, id);
        dao.database.beginTransaction();

        try {
            statement.executeUpdateDelete();
            dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.database.endTransaction();
            dao.markReadStatement.release(statement);
        }

    }

    final PostDao dao;
    final int id;
}
