/*
 * Reads every row of a prepared query into PostEntity objects, keeping the cursor's row order in
 * the returned list. Indexes for all eighteen columns are found once. Each row is then read by
 * index, built with the thirteen-argument constructor and completed through five setters, with the
 * content-type code decoded by the DAO's converter. The cursor is closed at the end of each call,
 * but the query is held until finalize, so the callable may run more than once.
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

class LoadAllPostsRetainCallable implements Callable<List<PostEntity>> {
    LoadAllPostsRetainCallable(PostDao dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public List<PostEntity> call() {
        // No cursor copy is requested (false), and no cancellation signal is given (null).
        Cursor cursor = DBUtil.query(dao.database, query, false, null);

        try {
            // getColumnIndexOrThrow throws IllegalArgumentException when a name is absent from the
            // result, so these eighteen names must match the selected columns.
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
            // The list is pre-sized from getCount; zero rows leave it empty, and it is still
            // returned rather than null.
            List posts = new ArrayList(count);

            while (cursor.moveToNext()) {
                int sid = cursor.getInt(sidIndex);
                String titleHtml = cursor.getString(titleHtmlIndex);
                String author = cursor.getString(authorIndex);
                long createdUtc = cursor.getLong(createdUtcIndex);
                String domain = cursor.getString(domainIndex);
                int numComments = cursor.getInt(numCommentsIndex);
                boolean nsfw;
                // Nonzero means true: a stored 1 gives nsfw true, and a stored 0 gives false.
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
                // Position comes from id, saved from read, vote state from contentType, thumbnail
                // URL from contentUrl, and hidden from cached.
                post.setPosition(cursor.getInt(idIndex));
                boolean read;
                if (cursor.getInt(readIndex) != 0) {
                    read = true;
                } else {
                    read = false;
                }

                post.setSaved(read);
                int contentTypeCode = cursor.getInt(contentTypeIndex);
                // Decoding falls back to UNKNOWN for any code the converter does not list.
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
            // Only the cursor is closed here; the query is kept for later calls.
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
