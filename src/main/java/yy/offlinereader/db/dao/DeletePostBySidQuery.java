/*
 * Holds the parameterised SQL that deletes post_table rows by sid; parameter 1 must be bound
 * before each run.
 */
package yy.offlinereader.db.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class DeletePostBySidQuery extends SharedSQLiteStatement {
    DeletePostBySidQuery(PostDao dao, RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM post_table WHERE sid = ?";
    }
}
