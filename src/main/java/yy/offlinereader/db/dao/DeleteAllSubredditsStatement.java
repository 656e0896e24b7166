package yy.offlinereader.db.dao;

import androidx.room.i0;
import androidx.room.t0;

class DeleteAllSubredditsStatement extends t0 {
    DeleteAllSubredditsStatement(SubredditDao subredditDao, i0 database) {
        super(database);
    }

    @Override
    public String b() {
        // There is no WHERE clause, so every row of subreddit_table goes.
        return "DELETE FROM subreddit_table";
    }
}
