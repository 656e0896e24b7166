/*
 * Binds a SubredditEntity to an UPDATE that rewrites all nine columns of the row whose sid
 * matches, for UpdateSubredditCallable. Positions 1 to 9 are bound exactly as in the insert
 * adapter, with times converted by the DAO's DateConverter and null values bound as SQL NULL, and
 * position 10 is the WHERE key.
 */
package yy.offlinereader.db.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import yy.offlinereader.db.entity.SubredditEntity;

class SubredditUpdateAdapter extends EntityDeletionOrUpdateAdapter<SubredditEntity> {
    final SubredditDao dao;

    SubredditUpdateAdapter(SubredditDao dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public void bind(SupportSQLiteStatement statement, SubredditEntity item) {
        SubredditEntity subredditEntity = (SubredditEntity) item;
        statement.bindLong(1, subredditEntity.getSubscribers());
        Long timestamp = dao.converter.toTimestamp(subredditEntity.getLastFetched());
        if (timestamp == null) {
            statement.bindNull(2);
        } else {
            statement.bindLong(2, timestamp);
        }
        Long timestamp2 = dao.converter.toTimestamp(subredditEntity.getCreatedAt());
        if (timestamp2 == null) {
            statement.bindNull(3);
        } else {
            statement.bindLong(3, timestamp2);
        }
        if (subredditEntity.getName() == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, subredditEntity.getName());
        }
        if (subredditEntity.getDisplayName() == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, subredditEntity.getDisplayName());
        }
        statement.bindLong(6, subredditEntity.getActiveUsers());
        statement.bindLong(7, subredditEntity.getOrder());
        statement.bindLong(8, subredditEntity.getAccessType());
        if (subredditEntity.getUrl() == null) {
            statement.bindNull(9);
        } else {
            statement.bindString(9, subredditEntity.getUrl());
        }
        // The same getSubscribers value is both the new sid and the match key: 12 gives SET sid =
        // 12 ... WHERE sid = 12, so the key does not change, and when no row matches, nothing is
        // updated.
        statement.bindLong(10, subredditEntity.getSubscribers());
    }

    @Override
    public String createQuery() {
        // OR ABORT fails the statement on a constraint conflict, and the surrounding transaction
        // then ends without success.
        return "UPDATE OR ABORT `subreddit_table` SET `sid` = ?,`lastUpdated` = ?,`createdTime` = ?,`sub` = ?,`displayName` = ?,`sortIndex` = ?,`limitIndex` = ?,`syncIndex` = ?,`url` = ? WHERE `sid` = ?";
    }
}
