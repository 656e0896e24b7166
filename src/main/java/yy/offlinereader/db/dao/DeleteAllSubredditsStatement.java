/*
 * A shared statement whose SQL removes every row of subreddit_table, and which Room compiles once
 * and reuses between calls.
 */
package yy.offlinereader.db.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class DeleteAllSubredditsStatement extends SharedSQLiteStatement {
    DeleteAllSubredditsStatement(SubredditDao subredditDao, RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM subreddit_table";
    }
}
