/*
 * Runs a prepared query and turns every returned row into a PostEntity, returning them as a list
 * in cursor order. Column indexes are looked up once before the loop. Thirteen columns go to the
 * PostEntity constructor, five more are applied through setters, and the DAO's converter decodes
 * the content-type code. The query object is not released after a call, so the same callable can
 * run it again; it is released only from finalize.
 */
package yy.offlinereader.db.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import yy.offlinereader.db.entity.PostEntity;

class LoadAllPostsCallable implements Callable<List<PostEntity>> {
    LoadAllPostsCallable(PostDao dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public List<PostEntity> call() {
        // The false argument asks DBUtil not to copy the cursor, and null means no cancellation
        // signal is used.
        Cursor cursor = DBUtil.query(dao.database, query, false, null);

        try {
            // Each lookup throws IllegalArgumentException if the query's result lacks that column,
            // so the SELECT must return all eighteen names.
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
            int count = cursor.getCount();
            // The list is sized to the row count up front; an empty result skips the loop and
            // returns an empty list.
            List posts = new ArrayList(count);

            while (cursor.moveToNext()) {
                int sid = cursor.getInt(sidIndex);
                String titleHtml = cursor.getString(titleHtmlIndex);
                String author = cursor.getString(authorIndex);
                long createdUtc = cursor.getLong(createdUtcIndex);
                String domain = cursor.getString(domainIndex);
                int numComments = cursor.getInt(numCommentsIndex);
                boolean nsfw;
                // SQLite stores these flags as ints: any nonzero value, such as 1 or 2, reads as
                // true, and 0 reads as false.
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
                PostEntity post = new PostEntity(sid, titleHtml, author, createdUtc, domain, numComments, nsfw, permalink, score, subreddit, linkFlairText, selfTextHtml, url);
                // The remaining five columns are applied through setters: id becomes position,
                // read becomes saved, contentType becomes vote state through the converter,
                // contentUrl becomes thumbnail URL, and cached becomes hidden.
                post.setPosition(cursor.getInt(idIndex));
                boolean read;
                if (cursor.getInt(readIndex) != 0) {
                    read = true;
                } else {
                    read = false;
                }

                post.setSaved(read);
                int contentTypeCode = cursor.getInt(contentTypeIndex);
                // Codes outside 0 to 7 come back as UNKNOWN.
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
                posts.add(post);
            }

            return posts;
        } finally {
            // Closing in finally frees the cursor even when a column lookup or a row read throws.
            cursor.close();
        }

    }

    @Override
    protected void finalize() {
        query.release();
    }

    final PostDao dao;
    final RoomSQLiteQuery query;
}
