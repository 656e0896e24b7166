package yy.offlinereader.db.dao;

import androidx.room.i0;
import androidx.room.m0;

import yy.offlinereader.db.converter.DateConverter;
import yy.offlinereader.db.entity.SubredditEntity;

public final class SubredditDao {
    /**
     * All the query and adapter classes reach this converter through dao.converter, so dates map
     * the same way everywhere.
     */
    final DateConverter converter = new DateConverter();
    final i0 database;
    final androidx.room.g_2 insertAdapter;
    final androidx.room.f_2 deleteAdapter;
    final androidx.room.f_2 updateAdapter;

    public SubredditDao(i0 database) {
        this.database = database;
        insertAdapter = new SubredditInsertAdapter(this, database);
        deleteAdapter = new SubredditDeleteAdapter(this, database);
        updateAdapter = new SubredditUpdateAdapter(this, database);
        // created but not kept
        new DeleteAllSubredditsStatement(this, database);
    }

    public Object deleteSubreddit(SubredditEntity subredditEntity, h.q.d_2 continuation) {
        return androidx.room.c_2.a(database, true, new DeleteSubredditCallable(this, subredditEntity), continuation);
    }

    public Object insertSubreddit(SubredditEntity subredditEntity, h.q.d_2 continuation) {
        return androidx.room.c_2.a(database, true, new InsertSubredditCallable(this, subredditEntity), continuation);
    }

    public Object updateSubreddit(SubredditEntity subredditEntity, h.q.d_2 continuation) {
        return androidx.room.c_2.a(database, true, new UpdateSubredditCallable(this, subredditEntity), continuation);
    }

    public androidx.lifecycle.z getAllSubreddits() {
        // Ascending createdTime; SQLite sorts NULL createdTime rows first.
        m0 query = m0.a("SELECT * FROM subreddit_table ORDER BY createdTime ASC", 0);
        return database.h().a(new String[]{"subreddit_table"}, false, new AllSubredditsQuery(this, query));
    }

    public Object getAllSubredditsSuspend(h.q.d_2 continuation) {
        // Same SQL as getAllSubreddits; keep them in step so both return one order.
        m0 query = m0.a("SELECT * FROM subreddit_table ORDER BY createdTime ASC", 0);
        return androidx.room.c_2.a(database, false, new AllSubredditsSuspendQuery(this, query), continuation);
    }

    public androidx.lifecycle.z getSubredditBySid(int sid) {
        // The single placeholder is bound to sid at index 1.
        m0 query = m0.a("SELECT * FROM subreddit_table WHERE sid = ?", 1);
        query.b(1, sid);
        return database.h().a(new String[]{"subreddit_table"}, false, new SubredditBySidQuery(this, query));
    }
}
