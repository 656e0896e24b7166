package yy.offlinereader.db.dao;

import androidx.room.i0;
import androidx.room.m0;
import androidx.room.t0;

import yy.offlinereader.db.converter.PostTypeConverter;
import yy.offlinereader.db.entity.PostEntity;

/**
 * Statements and adapters built in the constructor are shared by every call on this DAO; only the
 * queries are built fresh per call.
 */
public final class PostDao {
    final PostTypeConverter converter = new PostTypeConverter();
    final i0 database;
    final androidx.room.g_2 insertAdapter;
    final androidx.room.f_2 deleteAdapter;
    final t0 markReadStatement;
    final t0 deleteBySidStatement;
    final t0 deleteAllStatement;

    public PostDao(i0 database) {
        this.database = database;
        insertAdapter = new PostInsertAdapter(this, database);
        deleteAdapter = new PostDeleteAdapter(this, database);
        markReadStatement = new MarkPostReadStatement(this, database);
        deleteBySidStatement = new DeletePostsBySidStatement(this, database);
        deleteAllStatement = new DeleteAllPostsStatement(this, database);
    }

    public androidx.lifecycle.z getPostsByIds(int[] ids) {
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT ");
        builder.append("*");
        builder.append(" FROM post_table WHERE id  in (");
        // An empty array leaves "in ()", which SQLite accepts and which matches no row.
        int length = ids.length;
        // one placeholder per id
        for (int i = 0; i < length; i++) {
            builder.append("?");
            if (i < length - 1) {
                builder.append(",");
            }
        }
        // The argument count must equal the placeholders written above, one per id.
        m0 query = m0.a(builder.append(")").toString(), length + 0);
        // SQLite parameters are 1-based: ids {4, 9, 2} give "in (?,?,?)" with 4, 9 and 2 bound to
        // 1, 2 and 3.
        int index = 1;
        for (int id : ids) {
            query.b(index, id);
            index++;
        }
        // The table name here is the same table the SQL reads.
        return database.h().a(new String[]{"post_table"}, false, new PostsByIdsQuery(this, query));
    }

    public Object deletePost(PostEntity post, h.q.d_2 continuation) {
        return androidx.room.c_2.a(database, true, new DeletePostCallable(this, post), continuation);
    }

    public Object markRead(int id, h.q.d_2 continuation) {
        return androidx.room.c_2.a(database, true, new MarkPostReadCallable(this, id), continuation);
    }

    public Object getAllPosts(h.q.d_2 continuation) {
        m0 query = m0.a("SELECT * FROM post_table", 0);
        return androidx.room.c_2.a(database, false, new AllPostsQuery(this, query), continuation);
    }

    public androidx.lifecycle.z getPostById(int id) {
        // The single placeholder is bound at index 1 on the next line.
        m0 query = m0.a("SELECT * FROM post_table WHERE id = ?", 1);
        query.b(1, id);
        return database.h().a(new String[]{"post_table"}, false, new PostByIdQuery(this, query));
    }

    public Object insertPost(PostEntity post, h.q.d_2 continuation) {
        return androidx.room.c_2.a(database, true, new InsertPostCallable(this, post), continuation);
    }

    public Object deleteBySid(int sid, h.q.d_2 continuation) {
        return androidx.room.c_2.a(database, true, new DeletePostsBySidCallable(this, sid), continuation);
    }

    public Object deleteAllPosts(h.q.d_2 continuation) {
        return androidx.room.c_2.a(database, true, new DeleteAllPostsCallable(this), continuation);
    }

    public androidx.lifecycle.z getPostBySid(int sid) {
        // This filters on sid, not id, so several posts can match.
        m0 query = m0.a("SELECT * FROM post_table WHERE sid = ?", 1);
        query.b(1, sid);
        return database.h().a(new String[]{"post_table"}, false, new PostsBySidQuery(this, query));
    }
}
