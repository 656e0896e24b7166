/*
 * Reads at most one PostEntity from a prepared query: only the cursor's first row is mapped, and
 * any further rows are ignored. Column indexes are resolved before the row is read. The
 * thirteen-argument constructor builds the entity, five setters fill the remaining fields, and the
 * DAO's converter decodes the content-type code. The cursor is closed at the end of every call,
 * while the query is kept until finalize, so the callable can be run again.
 */
package yy.offlinereader.db.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

import yy.offlinereader.db.entity.PostEntity;

class LoadFirstPostCallable implements Callable<PostEntity> {
    LoadFirstPostCallable(PostDao dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    // Returns null when the query yields no rows.
    @Override
    public PostEntity call() {
        // false means no copy of the cursor is made, and null means no cancellation signal is
        // used.
        Cursor cursor = DBUtil.query(dao.database, query, false, null);

        PostEntity post;
        try {
            // Lookups happen before moveToFirst, so a missing column throws
            // IllegalArgumentException even when the result has no rows.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int readIndex = CursorUtil.getColumnIndexOrThrow(cursor, "read");
            int contentTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "contentType");
            int contentUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "contentUrl");
            int cachedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cached");
            int sidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sid");
            int titleHtmlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "titleHtml");
            int authorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "author");
            int createdUtcIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createdUtc");
            int domainIndex = CursorUtil.getColumnIndexOrThrow(cursor, "domain");
            int numCommentsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "numComments");
            int nsfwIndex = CursorUtil.getColumnIndexOrThrow(cursor, "nsfw");
            int permalinkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "permalink");
            int scoreIndex = CursorUtil.getColumnIndexOrThrow(cursor, "score");
            int subredditIndex = CursorUtil.getColumnIndexOrThrow(cursor, "subreddit");
            int linkFlairTextIndex = CursorUtil.getColumnIndexOrThrow(cursor, "linkFlairText");
            int selfTextHtmlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "selfTextHtml");
            int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            // moveToFirst returns false on an empty result; with two or more rows, only the first
            // is read.
            if (cursor.moveToFirst()) {
                int sid = cursor.getInt(sidIndex);
                String titleHtml = cursor.getString(titleHtmlIndex);
                String author = cursor.getString(authorIndex);
                long createdUtc = cursor.getLong(createdUtcIndex);
                String domain = cursor.getString(domainIndex);
                int numComments = cursor.getInt(numCommentsIndex);
                boolean nsfw;
                // Zero is false and every other int is true, so a stored 1 gives nsfw true.
                if (cursor.getInt(nsfwIndex) != 0) {
                    nsfw = true;
                } else {
                    nsfw = false;
                }

                String permalink = cursor.getString(permalinkIndex);
                int score = cursor.getInt(scoreIndex);
                String subreddit = cursor.getString(subredditIndex);
                String linkFlairText = cursor.getString(linkFlairTextIndex);
                String selfTextHtml = cursor.getString(selfTextHtmlIndex);
                String url = cursor.getString(urlIndex);
                post = new PostEntity(sid, titleHtml, author, createdUtc, domain, numComments, nsfw, permalink, score, subreddit, linkFlairText, selfTextHtml, url);
                // The setters take id as position, read as saved, contentType through the
                // converter as vote state, contentUrl as thumbnail URL, and cached as hidden.
                post.setPosition(cursor.getInt(idIndex));
                boolean read;
                if (cursor.getInt(readIndex) != 0) {
                    read = true;
                } else {
                    read = false;
                }

                post.setSaved(read);
                int contentTypeCode = cursor.getInt(contentTypeIndex);
                post.setVoteState(dao.converter.typeFromCode(contentTypeCode));
                String contentUrl = cursor.getString(contentUrlIndex);
                post.setThumbnailUrl(contentUrl);
                boolean cached;
                if (cursor.getInt(cachedIndex) != 0) {
                    cached = true;
                } else {
                    cached = false;
                }

                post.setHidden(cached);
            } else {
                // Assigned here so that post is set on every path before the return that follows
                // finally.
                post = null;
            }
        } finally {
            // Closing in finally runs whether the row read succeeds or throws.
            cursor.close();
        }

        return post;
    }

    @Override
    protected void finalize() {
        // The query is released only when the garbage collector finalizes this object, not after
        // each call.
        query.release();
    }

    final PostDao dao;

    final RoomSQLiteQuery query;
}
