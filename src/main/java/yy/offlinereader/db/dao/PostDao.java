/*
 * Room-style data access for post_table: the constructor wires up the adapters and shared
 * statements, and each operation hands a callable to Room. Reads come in two forms: LiveData built
 * by the invalidation tracker, which reruns its callable whenever post_table changes, and suspend
 * reads that run once through CoroutinesRoom. Writes go through CoroutinesRoom with the
 * transaction flag set. Each read acquires and binds its own RoomSQLiteQuery, so no two calls
 * share bound arguments.
 */
package yy.offlinereader.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import yy.offlinereader.db.converter.PostTypeConverter;
import yy.offlinereader.db.entity.PostEntity;

public final class PostDao implements PostAccess {
    final PostTypeConverter converter = new PostTypeConverter();
    final RoomDatabase database;
    final EntityInsertionAdapter<PostEntity> insertAdapter;
    final EntityDeletionOrUpdateAdapter<PostEntity> updateAdapter;
    /**
     * Compiled-once statements that are reused across calls and reached by the callables that
     * receive this DAO.
     */
    final SharedSQLiteStatement markReadStatement;
    final SharedSQLiteStatement deleteBySidStatement;
    final SharedSQLiteStatement deleteAllStatement;

    public PostDao(RoomDatabase database) {
        this.database = database;
        insertAdapter = new PostInsertAdapter(this, database);
        updateAdapter = new PostUpdateAdapter(this, database);
        markReadStatement = new MarkPostReadQuery(this, database);
        deleteBySidStatement = new DeletePostBySidQuery(this, database);
        deleteAllStatement = new DeleteAllPostsQuery(this, database);
    }

    public LiveData<List<PostEntity>> getPostsByIds(int[] ids) {
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT ");
        builder.append("*");
        builder.append(" FROM post_table WHERE id  in (");
        int length = ids.length;
        // one placeholder per id
        for (int i = 0; i < length; i++) {
            builder.append("?");
            if (i < length - 1) {
                builder.append(",");
            }
        }
        // For ids {4, 7, 9}, the SQL reads "SELECT * FROM post_table WHERE id  in (?,?,?)" with 3
        // arguments, while an empty array gives "in ()" with zero arguments.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.append(")").toString(), length);
        // Bind positions are 1-based and follow array order, so ids[0] fills the first
        // placeholder.
        int index = 1;
        for (int id : ids) {
            query.bindLong(index, id);
            index++;
        }
        // The false flag keeps the callable out of a transaction, and the table array names what
        // the tracker watches for changes.
        return database.getInvalidationTracker().createLiveData(new String[]{"post_table"}, false, new LoadAllPostsCallable(this, query));
    }

    public Object insertPost(PostEntity post, Continuation<? super Long> continuation) {
        // The true flag makes CoroutinesRoom run the callable in a transaction.
        return CoroutinesRoom.execute(database, true, new InsertPostForIdCallable(this, post), continuation);
    }

    public Object markRead(int id, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new MarkPostReadCallable(this, id), continuation);
    }

    public Object getAllPosts(Continuation<? super List<PostEntity>> continuation) {
        // The query has no placeholders, so the argument count is 0.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM post_table", 0);
        return CoroutinesRoom.execute(database, false, new LoadAllPostsReleasingCallable(this, query), continuation);
    }

    public LiveData<PostEntity> getPostById(int id) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM post_table WHERE id = ?", 1);
        query.bindLong(1, id);
        return database.getInvalidationTracker().createLiveData(new String[]{"post_table"}, false, new LoadFirstPostCallable(this, query));
    }

    public Object updatePost(PostEntity post, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new UpdatePostCallable(this, post), continuation);
    }

    public Object deleteBySid(int sid, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new DeletePostBySidCallable(this, sid), continuation);
    }

    public Object deleteAllPosts(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new DeleteAllPostsCallable(this), continuation);
    }

    public LiveData<List<PostEntity>> getPostBySid(int sid) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM post_table WHERE sid = ?", 1);
        query.bindLong(1, sid);
        // This has the same shape as getPostById, but it filters on sid and yields a list rather
        // than one post.
        return database.getInvalidationTracker().createLiveData(new String[]{"post_table"}, false, new LoadAllPostsRetainCallable(this, query));
    }
}
