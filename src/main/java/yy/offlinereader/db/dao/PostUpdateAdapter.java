/*
 * Binds a PostEntity to an UPDATE that rewrites all eighteen columns of one post_table row, for
 * Room's update adapter. Parameters 1 to 18 follow the SET list in createQuery and parameter 19
 * selects the row, so the SQL and the bind order must change together. Null strings become SQL
 * NULL, booleans become 0 or 1, and the content type becomes its converter code.
 */
package yy.offlinereader.db.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import yy.offlinereader.db.entity.PostEntity;

class PostUpdateAdapter extends EntityDeletionOrUpdateAdapter<PostEntity> {
    PostUpdateAdapter(PostDao dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public void bind(SupportSQLiteStatement statement, PostEntity post) {
        // Unlike the insert, id is bound directly here, so a position of 0 sets id to 0 rather
        // than NULL.
        statement.bindLong(1, post.getPosition());
        long flag;
        if (post.isSaved()) {
            flag = 1L;
        } else {
            flag = 0L;
        }

        statement.bindLong(2, flag);
        // A null vote state makes typeToCode throw NullPointerException, so nothing is updated.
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
        // sid is filled from getRank(); the later numeric columns take createdUtc, the comment
        // count and the score.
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

        // The WHERE clause uses the same position as the SET, so the row keeps its id; if no row
        // has that id, nothing changes.
        statement.bindLong(19, post.getPosition());
    }

    @Override
    public String createQuery() {
        // OR ABORT makes a constraint conflict fail the statement and leaves the row unchanged.
        return "UPDATE OR ABORT `post_table` SET `id` = ?,`read` = ?,`contentType` = ?,`contentUrl` = ?,`cached` = ?,`sid` = ?,`titleHtml` = ?,`author` = ?,`createdUtc` = ?,`domain` = ?,`numComments` = ?,`nsfw` = ?,`permalink` = ?,`score` = ?,`subreddit` = ?,`linkFlairText` = ?,`selfTextHtml` = ?,`url` = ? WHERE `id` = ?";
    }

    final PostDao dao;
}
