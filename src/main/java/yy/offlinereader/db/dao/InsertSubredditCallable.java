/*
 * Inserts one subreddit inside a transaction for SubredditDao.insertSubreddit and returns the new
 * SQLite row id to the suspend caller.
 */
package yy.offlinereader.db.dao;

import java.util.concurrent.Callable;

import yy.offlinereader.db.entity.SubredditEntity;

class InsertSubredditCallable implements Callable<Long> {
    final SubredditDao dao;
    final SubredditEntity entity;

    InsertSubredditCallable(SubredditDao subredditDao, SubredditEntity subredditEntity) {
        this.dao = subredditDao;
        this.entity = subredditEntity;
    }

    @Override
    public Long call() {
        // endTransaction() is in finally; setTransactionSuccessful() is reached only after the
        // insert returns.
        dao.database.beginTransaction();
        try {
            // Because of the adapter's nullif(?, 0), an entity whose sid value is 0 lets SQLite
            // choose the id, which is returned here; an OR ABORT conflict throws, and the
            // transaction ends without success.
            long rowId = dao.insertAdapter.insertAndReturnId(entity);
            dao.database.setTransactionSuccessful();
            return rowId;
        } finally {
            dao.database.endTransaction();
        }
    }
}
