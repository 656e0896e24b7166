/*
 * Turns every row of the query it is given into a list of SubredditEntity, for the LiveData that
 * SubredditDao builds over subreddit_table. Each call() opens a cursor, looks up all nine column
 * indexes once, then walks the rows: six columns go to the constructor, and sid and the two time
 * columns are set afterwards, with times passed through the DAO's DateConverter. The cursor is
 * closed on every run, but the bound query is kept so the callable can run again whenever the
 * table changes, and it is released only in finalize.
 */
package yy.offlinereader.db.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import yy.offlinereader.db.entity.SubredditEntity;

class AllSubredditsQuery implements Callable<List<SubredditEntity>> {
    final SubredditDao dao;
    final RoomSQLiteQuery statement;

    AllSubredditsQuery(SubredditDao subredditDao, RoomSQLiteQuery statement) {
        this.dao = subredditDao;
        this.statement = statement;
    }

    @Override
    public List<SubredditEntity> call() {
        Cursor cursor = DBUtil.query(dao.database, statement, false, null);
        List<SubredditEntity> list;
        try {
            // Indexes are looked up by name before the loop, so a missing column throws before any
            // row is read, and the finally block still closes the cursor.
            int sidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "sid");
            int lastUpdatedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "lastUpdated");
            int createdTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "createdTime");
            int subColumn = CursorUtil.getColumnIndexOrThrow(cursor, "sub");
            int displayNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "displayName");
            int sortIndexColumn = CursorUtil.getColumnIndexOrThrow(cursor, "sortIndex");
            int limitIndexColumn = CursorUtil.getColumnIndexOrThrow(cursor, "limitIndex");
            int syncIndexColumn = CursorUtil.getColumnIndexOrThrow(cursor, "syncIndex");
            int urlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            // The list is sized from the row count, and an empty result gives an empty list, never
            // null.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String sub = cursor.getString(subColumn);
                String displayName = cursor.getString(displayNameColumn);
                int sortIndex = cursor.getInt(sortIndexColumn);
                int limitIndex = cursor.getInt(limitIndexColumn);
                int syncIndex = cursor.getInt(syncIndexColumn);
                String url = cursor.getString(urlColumn);
                SubredditEntity subredditEntity = new SubredditEntity(sub, displayName, sortIndex, limitIndex, syncIndex, url);
                // The sid column is stored through setSubscribers, the same property the adapters
                // bind back to sid.
                subredditEntity.setSubscribers(cursor.getInt(sidColumn));
                // isNull is checked first, so a NULL timestamp reaches the converter as a null
                // Long rather than as a number.
                Long lastUpdated = cursor.isNull(lastUpdatedColumn) ? null : Long.valueOf(cursor.getLong(lastUpdatedColumn));
                subredditEntity.setLastFetched(dao.converter.toDate(lastUpdated));
                Long createdTime = cursor.isNull(createdTimeColumn) ? null : Long.valueOf(cursor.getLong(createdTimeColumn));
                subredditEntity.setCreatedAt(dao.converter.toDate(createdTime));
                list.add(subredditEntity);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    @Override
    protected void finalize() {
        statement.release();
    }
}
