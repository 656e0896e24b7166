package yy.offlinereader.db.dao;

import java.util.concurrent.Callable;

import yy.offlinereader.db.entity.SubredditEntity;

/**
 * It follows the same c(), n(), e() order as the insert and delete callables.
 */
class UpdateSubredditCallable implements Callable<h.o> {
    final SubredditDao dao;
    final SubredditEntity entity;

    UpdateSubredditCallable(SubredditDao subredditDao, SubredditEntity subredditEntity) {
        this.dao = subredditDao;
        this.entity = subredditEntity;
    }

    @Override
    public h.o call() {
        // e() is in finally, so it runs even if the update throws; n() is reached only after the
        // update returns.
        dao.database.c();
        try {
            dao.updateAdapter.a(entity);
            dao.database.n();
            return h.o.a;
        } finally {
            dao.database.e();
        }
    }
}
