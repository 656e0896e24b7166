/*
 * Runs a prepared query once and maps each returned row to a PostEntity, returning the list in
 * cursor order. Column indexes are looked up before the loop. Thirteen columns feed the PostEntity
 * constructor, five more go through setters, and the content-type code goes through the DAO's
 * converter. Both the cursor and the query are given up when the call ends, so an instance serves
 * a single call.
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

class LoadAllPostsReleasingCallable implements Callable<List<PostEntity>> {
    LoadAllPostsReleasingCallable(PostDao dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public List<PostEntity> call() {
        // Passing false skips copying the cursor and null supplies no cancellation signal, so rows
        // are read straight from the live cursor.
        Cursor cursor = DBUtil.query(dao.database, query, false, null);

        try {
            // A missing column makes getColumnIndexOrThrow throw IllegalArgumentException before
            // any row is read; the finally block still closes the cursor and releases the query.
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
            // The initial capacity equals the row count; with zero rows the loop body never runs
            // and an empty list is returned.
            List posts = new ArrayList(count);

            while (cursor.moveToNext()) {
                int sid = cursor.getInt(sidIndex);
                String titleHtml = cursor.getString(titleHtmlIndex);
                String author = cursor.getString(authorIndex);
                long createdUtc = cursor.getLong(createdUtcIndex);
                String domain = cursor.getString(domainIndex);
                int numComments = cursor.getInt(numCommentsIndex);
                boolean nsfw;
                // Flags are stored as ints: 0 reads as false, and any other value, for example 1,
                // reads as true.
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
                // These are the columns outside the constructor: id becomes position, read becomes
                // saved, contentType becomes vote state, contentUrl becomes thumbnail URL, and
                // cached becomes hidden.
                post.setPosition(cursor.getInt(idIndex));
                boolean read;
                if (cursor.getInt(readIndex) != 0) {
                    read = true;
                } else {
                    read = false;
                }

                post.setSaved(read);
                int contentTypeCode = cursor.getInt(contentTypeIndex);
                // For example, code 3 becomes VIDEO, while 42 becomes UNKNOWN.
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
            cursor.close();
            // Releasing after close returns the query's bound arguments to Room's shared pool. The
            // callable must not be called again after this, since the query may then be reused
            // elsewhere.
            query.release();
        }

    }

    final PostDao dao;
    final RoomSQLiteQuery query;
}
