package yy.offlinereader.db.dao;

import androidx.room.i0;

import yy.offlinereader.db.entity.SubredditEntity;

/**
 * Positions 1 to 9 fill the SET list in column order, and position 10 fills the WHERE clause.
 */
class SubredditUpdateAdapter extends androidx.room.f_2 {
    final SubredditDao dao;

    SubredditUpdateAdapter(SubredditDao dao, i0 database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public void a(b.o.a.j_2 statement, Object item) {
        SubredditEntity subredditEntity = (SubredditEntity) item;
        statement.b(1, subredditEntity.getSubscribers());
        Long timestamp = dao.converter.toTimestamp(subredditEntity.getLastFetched());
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
        // The same value as position 1, so the row is found by its current sid, and sid is written
        // back unchanged. For example, sid 7 gives SET sid = 7 ... WHERE sid = 7.
        statement.b(10, subredditEntity.getSubscribers());
    }

    @Override
    public String b() {
        // If no row has that sid, nothing is changed and no error is raised.
        return "UPDATE OR ABORT `subreddit_table` SET `sid` = ?,`lastUpdated` = ?,`createdTime` = ?,`sub` = ?,`displayName` = ?,`sortIndex` = ?,`limitIndex` = ?,`syncIndex` = ?,`url` = ? WHERE `sid` = ?";
    }
}
