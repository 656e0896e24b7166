/*
 * Empties post_table by running the shared delete-all statement inside a transaction, and returns
 * Unit.
 */
package yy.offlinereader.db.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

class DeleteAllPostsCallable implements Callable<Unit> {
    DeleteAllPostsCallable(PostDao dao) {
        this.dao = dao;
    }

    @Override
    public Unit call() {
        // Released in finally after endTransaction, so the shared statement goes back to its pool
        // even if the delete throws and rolls back.
        SupportSQLiteStatement statement = dao.deleteAllStatement.acquire();
        dao.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.database.endTransaction();
            dao.deleteAllStatement.release(statement);
        }

    }

    final PostDao dao;
}
