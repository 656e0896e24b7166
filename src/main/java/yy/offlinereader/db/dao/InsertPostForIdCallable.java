/*
 * Inserts one PostEntity through the DAO's insert adapter inside a transaction, and returns the
 * row id that SQLite reports for the new row.
 */
package yy.offlinereader.db.dao;

import java.util.concurrent.Callable;

import yy.offlinereader.db.entity.PostEntity;

class InsertPostForIdCallable implements Callable<Long> {
    InsertPostForIdCallable(PostDao dao, PostEntity post) {
        this.dao = dao;
        this.post = post;
    }

    @Override
    public Long call() {
        dao.database.beginTransaction();

        long rowId;
        try {
            // If the insert aborts on a constraint conflict, the exception propagates and
            // endTransaction rolls the transaction back.
            rowId = dao.insertAdapter.insertAndReturnId(post);
            dao.database.setTransactionSuccessful();
        } finally {
            dao.database.endTransaction();
        }

        return rowId;
    }

    final PostDao dao;
    final PostEntity post;
}
