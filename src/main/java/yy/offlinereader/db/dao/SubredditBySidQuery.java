/*
 * Loads at most one subreddit for the LiveData returned by SubredditDao.getSubredditBySid, turning
 * the first row of the bound query into a SubredditEntity or null. Column indexes are looked up by
 * name first, then the row's six constructor columns, its sid and its two converted time columns
 * fill the entity. The cursor is closed on each run, while the bound query stays alive for reruns
 * after table changes and is released only in finalize.
 */
package yy.offlinereader.db.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

import yy.offlinereader.db.entity.SubredditEntity;

class SubredditBySidQuery implements Callable<SubredditEntity> {
    final SubredditDao dao;
    final RoomSQLiteQuery statement;

    SubredditBySidQuery(SubredditDao dao, RoomSQLiteQuery statement) {
        this.dao = dao;
        this.statement = statement;
    }

    @Override
    public SubredditEntity call() {
        // This stays null when the cursor has no row, for example a sid of 42 with no matching
        // record, and that null is what the LiveData emits.
        SubredditEntity result = null;
        Cursor cursor = DBUtil.query(dao.database, statement, false, null);
        try {
            int sidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "sid");
            int lastUpdatedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "lastUpdated");
            int createdTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "createdTime");
            int subColumn = CursorUtil.getColumnIndexOrThrow(cursor, "sub");
            int displayNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "displayName");
            int sortIndexColumn = CursorUtil.getColumnIndexOrThrow(cursor, "sortIndex");
            int limitIndexColumn = CursorUtil.getColumnIndexOrThrow(cursor, "limitIndex");
            int syncIndexColumn = CursorUtil.getColumnIndexOrThrow(cursor, "syncIndex");
            int urlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            // Only the first row is read, and any further rows with the same sid are ignored.
            if (cursor.moveToFirst()) {
                String sub = cursor.getString(subColumn);
                String displayName = cursor.getString(displayNameColumn);
                int sortIndex = cursor.getInt(sortIndexColumn);
                int limitIndex = cursor.getInt(limitIndexColumn);
                int syncIndex = cursor.getInt(syncIndexColumn);
                String url = cursor.getString(urlColumn);
                SubredditEntity subredditEntity = new SubredditEntity(sub, displayName, sortIndex, limitIndex, syncIndex, url);
                // The sid column goes into the subscribers property, the same one the adapters
                // bind to sid.
                subredditEntity.setSubscribers(cursor.getInt(sidColumn));
                Long lastUpdated = cursor.isNull(lastUpdatedColumn) ? null : Long.valueOf(cursor.getLong(lastUpdatedColumn));
                subredditEntity.setLastFetched(dao.converter.toDate(lastUpdated));
                Long createdTime = cursor.isNull(createdTimeColumn) ? null : Long.valueOf(cursor.getLong(createdTimeColumn));
                subredditEntity.setCreatedAt(dao.converter.toDate(createdTime));
                result = subredditEntity;
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    @Override
    protected void finalize() {
        statement.release();
    }
}
