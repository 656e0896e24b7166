/*
 * Deletes one subreddit inside a transaction for SubredditDao.deleteSubreddit and returns Unit to
 * the suspend caller. The row is matched by the key that SubredditDeleteAdapter binds from the
 * entity.
 */
package yy.offlinereader.db.dao;

import java.util.concurrent.Callable;

import kotlin.Unit;

import yy.offlinereader.db.entity.SubredditEntity;

class DeleteSubredditCallable implements Callable<Unit> {
    final SubredditDao dao;
    final SubredditEntity entity;

    DeleteSubredditCallable(SubredditDao subredditDao, SubredditEntity subredditEntity) {
        this.dao = subredditDao;
        this.entity = subredditEntity;
    }

    @Override
    public Unit call() {
        // endTransaction() is in finally; setTransactionSuccessful() is reached only after the
        // delete returns.
        dao.database.beginTransaction();
        try {
            // handle binds the entity and runs the DELETE; when no row matches, the call still
            // completes and returns Unit.
            dao.deleteAdapter.handle(entity);
            dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.database.endTransaction();
        }
    }
}
