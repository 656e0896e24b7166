/*
 * Data access for subreddit_table: the constructor builds the insert, delete and update adapters
 * that the write callables reach through this object, and every operation hands a callable to
 * Room. Writes run through CoroutinesRoom inside a transaction and return to a suspend caller.
 * Reads either return a LiveData that reruns its callable when subreddit_table changes, or run
 * once as a suspend call. The callables and adapters in this package read the converter and
 * database fields directly.
 */
package yy.offlinereader.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import yy.offlinereader.db.converter.DateConverter;
import yy.offlinereader.db.entity.SubredditEntity;

public final class SubredditDao implements SubredditAccess {
    /**
     * A single DateConverter is shared by the read callables and by the insert and update adapters
     * for the time columns.
     */
    final DateConverter converter = new DateConverter();
    final RoomDatabase database;
    final EntityInsertionAdapter<SubredditEntity> insertAdapter;
    /**
     * Delete and update share the EntityDeletionOrUpdateAdapter base class but compile different
     * SQL.
     */
    final EntityDeletionOrUpdateAdapter<SubredditEntity> deleteAdapter;
    final EntityDeletionOrUpdateAdapter<SubredditEntity> updateAdapter;

    public SubredditDao(RoomDatabase database) {
        this.database = database;
        insertAdapter = new SubredditInsertAdapter(this, database);
        deleteAdapter = new SubredditDeleteAdapter(this, database);
        updateAdapter = new SubredditUpdateAdapter(this, database);
        // created but not kept
        new DeleteAllSubredditsStatement(this, database);
    }

    public Object deleteSubreddit(SubredditEntity subredditEntity, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new DeleteSubredditCallable(this, subredditEntity), continuation);
    }

    public Object insertSubreddit(SubredditEntity subredditEntity, Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(database, true, new InsertSubredditCallable(this, subredditEntity), continuation);
    }

    public Object updateSubreddit(SubredditEntity subredditEntity, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new UpdateSubredditCallable(this, subredditEntity), continuation);
    }

    public LiveData<List<SubredditEntity>> getAllSubreddits() {
        // ORDER BY createdTime ASC lists subreddits oldest first, and the LiveData callable keeps
        // this query until it is finalized.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM subreddit_table ORDER BY createdTime ASC", 0);
        return database.getInvalidationTracker().createLiveData(new String[]{"subreddit_table"}, false, new AllSubredditsQuery(this, query));
    }

    public Object getAllSubredditsSuspend(Continuation<? super List<SubredditEntity>> continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM subreddit_table ORDER BY createdTime ASC", 0);
        // This uses the same SQL as the LiveData version but is acquired separately, because the
        // suspend callable releases its query after one run.
        return CoroutinesRoom.execute(database, false, new AllSubredditsSuspendQuery(this, query), continuation);
    }

    public LiveData<SubredditEntity> getSubredditBySid(int sid) {
        // The query has one placeholder, bound below at position 1.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM subreddit_table WHERE sid = ?", 1);
        query.bindLong(1, sid);
        return database.getInvalidationTracker().createLiveData(new String[]{"subreddit_table"}, false, new SubredditBySidQuery(this, query));
    }
}
