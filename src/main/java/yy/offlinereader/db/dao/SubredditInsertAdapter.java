/*
 * Binds a SubredditEntity to an INSERT of all nine subreddit_table columns, for
 * InsertSubredditCallable. Bind positions 1 to 9 follow the column list in the SQL, times pass
 * through the DAO's DateConverter, and every nullable value is bound with bindNull rather than
 * passed as null.
 */
package yy.offlinereader.db.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import yy.offlinereader.db.entity.SubredditEntity;

class SubredditInsertAdapter extends EntityInsertionAdapter<SubredditEntity> {
    final SubredditDao dao;

    SubredditInsertAdapter(SubredditDao dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public void bind(SupportSQLiteStatement statement, SubredditEntity item) {
        SubredditEntity subredditEntity = (SubredditEntity) item;
        statement.bindLong(1, subredditEntity.getSubscribers());
        // A null from the converter becomes a SQL NULL in lastUpdated, and createdTime at position
        // 3 works the same way.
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
        // Positions 6 to 8 write getActiveUsers, getOrder and getAccessType into sortIndex,
        // limitIndex and syncIndex, in that order.
        statement.bindLong(6, subredditEntity.getActiveUsers());
        statement.bindLong(7, subredditEntity.getOrder());
        statement.bindLong(8, subredditEntity.getAccessType());
        if (subredditEntity.getUrl() == null) {
            statement.bindNull(9);
        } else {
            statement.bindString(9, subredditEntity.getUrl());
        }
    }

    @Override
    public String createQuery() {
        // nullif(?, 0) stores NULL instead of 0 in sid, as for an entity whose getSubscribers is
        // 0, and OR ABORT makes a constraint conflict fail the statement with an error.
        return "INSERT OR ABORT INTO `subreddit_table` (`sid`,`lastUpdated`,`createdTime`,`sub`,`displayName`,`sortIndex`,`limitIndex`,`syncIndex`,`url`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
    }
}
