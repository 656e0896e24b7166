/*
 * Deletes the subreddit_table row whose sid equals the entity's key, and is used by
 * DeleteSubredditCallable through the DAO's delete adapter.
 */
package yy.offlinereader.db.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import yy.offlinereader.db.entity.SubredditEntity;

class SubredditDeleteAdapter extends EntityDeletionOrUpdateAdapter<SubredditEntity> {
    SubredditDeleteAdapter(SubredditDao dao, RoomDatabase database) {
        super(database);
    }

    @Override
    public void bind(SupportSQLiteStatement statement, SubredditEntity item) {
        // getSubscribers is the value written to sid on insert, so it selects the same row; a
        // value of 12 binds WHERE sid = 12.
        statement.bindLong(1, item.getSubscribers());
    }

    @Override
    public String createQuery() {
        return "DELETE FROM `subreddit_table` WHERE `sid` = ?";
    }
}
