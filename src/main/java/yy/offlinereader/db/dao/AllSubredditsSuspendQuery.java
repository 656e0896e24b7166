package yy.offlinereader.db.dao;

import android.database.Cursor;

import androidx.core.app.e_2;
import androidx.room.m0;
import androidx.room.z0.b_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import yy.offlinereader.db.entity.SubredditEntity;

/**
 * Does the same mapping as AllSubredditsQuery but releases the statement itself after one run.
 */
class AllSubredditsSuspendQuery implements Callable<List<SubredditEntity>> {
    final SubredditDao dao;
    final m0 statement;

    AllSubredditsSuspendQuery(SubredditDao subredditDao, m0 statement) {
        this.dao = subredditDao;
        this.statement = statement;
    }

    @Override
    public List<SubredditEntity> call() {
        Cursor cursor = b_2.a(dao.database, statement, false, null);
        List<SubredditEntity> list;
        try {
            int sidColumn = e_2.a(cursor, "sid");
            int lastUpdatedColumn = e_2.a(cursor, "lastUpdated");
            int createdTimeColumn = e_2.a(cursor, "createdTime");
            int subColumn = e_2.a(cursor, "sub");
            int displayNameColumn = e_2.a(cursor, "displayName");
            int sortIndexColumn = e_2.a(cursor, "sortIndex");
            int limitIndexColumn = e_2.a(cursor, "limitIndex");
            int syncIndexColumn = e_2.a(cursor, "syncIndex");
            int urlColumn = e_2.a(cursor, "url");
            // The list is presized to the row count; an empty table gives an empty list.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String sub = cursor.getString(subColumn);
                String displayName = cursor.getString(displayNameColumn);
                int sortIndex = cursor.getInt(sortIndexColumn);
                int limitIndex = cursor.getInt(limitIndexColumn);
                int syncIndex = cursor.getInt(syncIndexColumn);
                String url = cursor.getString(urlColumn);
                SubredditEntity subredditEntity = new SubredditEntity(sub, displayName, sortIndex, limitIndex, syncIndex, url);
                // The sid column goes into setSubscribers, as in the other queries.
                subredditEntity.setSubscribers(cursor.getInt(sidColumn));
                // A NULL timestamp reaches the converter as null, not 0.
                Long lastUpdated = cursor.isNull(lastUpdatedColumn) ? null : Long.valueOf(cursor.getLong(lastUpdatedColumn));
                subredditEntity.setLastFetched(dao.converter.toDate(lastUpdated));
                Long createdTime = cursor.isNull(createdTimeColumn) ? null : Long.valueOf(cursor.getLong(createdTimeColumn));
                subredditEntity.setCreatedAt(dao.converter.toDate(createdTime));
                list.add(subredditEntity);
            }
        } finally {
            cursor.close();
            // Released in finally, so this happens whether or not mapping throws, unlike the
            // finalize-based queries.
            statement.b();
        }
        return list;
    }
}
