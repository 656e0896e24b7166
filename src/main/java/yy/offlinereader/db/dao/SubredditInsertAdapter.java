package yy.offlinereader.db.dao;

import androidx.room.i0;

import yy.offlinereader.db.entity.SubredditEntity;

/**
 * The bind positions 1 to 9 must follow the column order in the INSERT below.
 */
class SubredditInsertAdapter extends androidx.room.g_2 {
    final SubredditDao dao;

    SubredditInsertAdapter(SubredditDao dao, i0 database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public void a(b.o.a.j_2 statement, Object item) {
        SubredditEntity subredditEntity = (SubredditEntity) item;
        // nullif(?, 0) in the SQL turns a bound 0 into NULL, so an entity whose getSubscribers()
        // is 0 is inserted with sid NULL; any other value is inserted as given.
        statement.b(1, subredditEntity.getSubscribers());
        Long timestamp = dao.converter.toTimestamp(subredditEntity.getLastFetched());
        // A missing date is bound as SQL NULL, never as 0.
        if (timestamp == null) {
            statement.a(2);
        } else {
            statement.b(2, timestamp);
        }
        Long timestamp2 = dao.converter.toTimestamp(subredditEntity.getCreatedAt());
        if (timestamp2 == null) {
            statement.a(3);
        } else {
            statement.b(3, timestamp2);
        }
        if (subredditEntity.getName() == null) {
            statement.a(4);
        } else {
            statement.a(4, subredditEntity.getName());
        }
        if (subredditEntity.getDisplayName() == null) {
            statement.a(5);
        } else {
            statement.a(5, subredditEntity.getDisplayName());
        }
        statement.b(6, subredditEntity.getActiveUsers());
        statement.b(7, subredditEntity.getOrder());
        statement.b(8, subredditEntity.getAccessType());
        if (subredditEntity.getUrl() == null) {
            statement.a(9);
        } else {
            statement.a(9, subredditEntity.getUrl());
        }
    }

    @Override
    public String b() {
        // OR ABORT: a constraint failure stops this statement and its changes are undone.
        return "INSERT OR ABORT INTO `subreddit_table` (`sid`,`lastUpdated`,`createdTime`,`sub`,`displayName`,`sortIndex`,`limitIndex`,`syncIndex`,`url`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
    }
}
