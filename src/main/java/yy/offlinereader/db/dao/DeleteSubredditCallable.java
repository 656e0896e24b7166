package yy.offlinereader.db.dao;

import java.util.concurrent.Callable;

import yy.offlinereader.db.entity.SubredditEntity;

class DeleteSubredditCallable implements Callable<h.o> {
    final SubredditDao dao;
    final SubredditEntity entity;

    DeleteSubredditCallable(SubredditDao subredditDao, SubredditEntity subredditEntity) {
        this.dao = subredditDao;
        this.entity = subredditEntity;
    }

    @Override
    public h.o call() {
        // e() is in finally, so it runs even if the delete throws; n() is reached only after the
        // delete returns.
        dao.database.c();
        try {
            dao.deleteAdapter.a(entity);
            dao.database.n();
            return h.o.a;
        } finally {
            dao.database.e();
        }
    }
}
