/*
 * Supplies the SQL for a reusable shared statement that deletes every row of post_table.
 */
package yy.offlinereader.db.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class DeleteAllPostsQuery extends SharedSQLiteStatement {
    DeleteAllPostsQuery(PostDao dao, RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM post_table";
    }
}
