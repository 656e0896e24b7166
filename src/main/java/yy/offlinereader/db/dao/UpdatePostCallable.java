/*
 * Writes one PostEntity back to its post_table row through the DAO's update adapter, inside a
 * transaction.
 */
package yy.offlinereader.db.dao;

import java.util.concurrent.Callable;

import kotlin.Unit;
import yy.offlinereader.db.entity.PostEntity;

class UpdatePostCallable implements Callable<Unit> {
    UpdatePostCallable(PostDao dao, PostEntity post) {
        this.dao = dao;
        this.post = post;
    }

    @Override
    public Unit call() {
        dao.database.beginTransaction();
        try {
            // An exception from handle skips setTransactionSuccessful, so endTransaction rolls the
            // update back.
            dao.updateAdapter.handle(post);
            dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.database.endTransaction();
        }

    }

    final PostDao dao;
    final PostEntity post;
}
