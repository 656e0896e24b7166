/*
 * Supplies the reusable SQL that sets read to 1 for the post_table row whose id is bound to
 * parameter 1.
 */
package yy.offlinereader.db.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class MarkPostReadQuery extends SharedSQLiteStatement {
    MarkPostReadQuery(PostDao dao, RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "UPDATE post_table SET read = 1 WHERE id = ?";
    }
}
