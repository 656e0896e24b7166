package yy.offlinereader.db.dao;

import java.util.concurrent.Callable;

import kotlin.Unit;

import yy.offlinereader.db.entity.SubredditEntity;

/**
 * It follows the same begin, success and end order as the insert and delete callables.
 */
class UpdateSubredditCallable implements Callable<Unit> {
    final SubredditDao dao;
    final SubredditEntity entity;

    UpdateSubredditCallable(SubredditDao subredditDao, SubredditEntity subredditEntity) {
        this.dao = subredditDao;
        this.entity = subredditEntity;
    }

    @Override
    public Unit call() {
        // endTransaction() is in finally; setTransactionSuccessful() is reached only after the
        // update returns.
        dao.database.beginTransaction();
        try {
            dao.updateAdapter.handle(entity);
            dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.database.endTransaction();
        }
    }
}
