/*
 * Binds a PostEntity's fields to an eighteen-parameter INSERT into post_table for Room's insertion
 * adapter. bind fills parameters 1 to 18 in the order of the column list in createQuery, so the
 * two must change together. Null strings are bound as SQL NULL, booleans as 0 or 1, and the
 * content type as its converter code.
 */
package yy.offlinereader.db.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import yy.offlinereader.db.entity.PostEntity;

class PostInsertAdapter extends EntityInsertionAdapter<PostEntity> {
    PostInsertAdapter(PostDao dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public void bind(SupportSQLiteStatement statement, PostEntity post) {
        // Parameter 1 goes through nullif(?, 0), so a position of 0 stores NULL in id, while any
        // other value, such as 5, is stored as given.
        statement.bindLong(1, post.getPosition());
        long flag;
        if (post.isSaved()) {
            flag = 1L;
        } else {
            flag = 0L;
        }

        statement.bindLong(2, flag);
        // typeToCode throws if getVoteState returns null, which stops the insert before it runs.
        statement.bindLong(3, dao.converter.typeToCode(post.getVoteState()));
        if (post.getThumbnailUrl() == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, post.getThumbnailUrl());
        }

        if (post.isHidden()) {
            flag = 1L;
        } else {
            flag = 0L;
        }

        statement.bindLong(5, flag);
        // Column sid receives getRank(), and parameters 9, 11 and 14 take createdUtc, the comment
        // count and the score as longs.
        statement.bindLong(6, post.getRank());
        if (post.getTitleHtml() == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, post.getTitleHtml());
        }

        if (post.getAuthor() == null) {
            statement.bindNull(8);
        } else {
            statement.bindString(8, post.getAuthor());
        }

        statement.bindLong(9, post.getCreatedUtc());
        if (post.getDomain() == null) {
            statement.bindNull(10);
        } else {
            statement.bindString(10, post.getDomain());
        }

        statement.bindLong(11, post.getCommentCount());
        if (post.isNsfw()) {
            flag = 1L;
        } else {
            flag = 0L;
        }

        statement.bindLong(12, flag);
        if (post.getPermalink() == null) {
            statement.bindNull(13);
        } else {
            statement.bindString(13, post.getPermalink());
        }

        statement.bindLong(14, post.getScore());
        if (post.getSubreddit() == null) {
            statement.bindNull(15);
        } else {
            statement.bindString(15, post.getSubreddit());
        }

        if (post.getLinkFlairText() == null) {
            statement.bindNull(16);
        } else {
            statement.bindString(16, post.getLinkFlairText());
        }

        if (post.getSelfTextHtml() == null) {
            statement.bindNull(17);
        } else {
            statement.bindString(17, post.getSelfTextHtml());
        }

        if (post.getUrl() == null) {
            statement.bindNull(18);
        } else {
            statement.bindString(18, post.getUrl());
        }
    }

    @Override
    public String createQuery() {
        // INSERT OR ABORT makes a constraint conflict, such as a duplicate key, end the statement
        // with an error instead of replacing the existing row.
        return "INSERT OR ABORT INTO `post_table` (`id`,`read`,`contentType`,`contentUrl`,`cached`,`sid`,`titleHtml`,`author`,`createdUtc`,`domain`,`numComments`,`nsfw`,`permalink`,`score`,`subreddit`,`linkFlairText`,`selfTextHtml`,`url`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    final PostDao dao;
}
