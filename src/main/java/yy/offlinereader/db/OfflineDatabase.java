/*
 * Room database declaration that exposes the post and subreddit DAOs, static access to one shared
 * instance, and the default subreddit list. The private instance field is written only through
 * setInstance, which the shown code calls only from OfflineDatabaseProvider.getDatabase under its
 * lock. DefaultSubredditsFactory computes the subreddit list once.
 */
package yy.offlinereader.db;

import android.content.Context;

import androidx.room.RoomDatabase;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.List;

import yy.offlinereader.db.dao.PostDao;
import yy.offlinereader.db.dao.SubredditDao;
import yy.offlinereader.db.entity.SubredditEntity;

public abstract class OfflineDatabase extends RoomDatabase {

    /** Default subreddits, built lazily on first use. */
    private static final Lazy defaultSubredditsLazy = LazyKt.lazy(DefaultSubredditsFactory.INSTANCE);

    public abstract PostDao postDao();

    public abstract SubredditDao subredditDao();


    public static final OfflineDatabaseProvider Companion = new OfflineDatabaseProvider(null);

    /**
     * Volatile so a thread reading it outside the lock in getDatabase sees a fully built instance
     * once another thread has set it.
     */
    private static volatile OfflineDatabase instance;
    public static final void setInstance(OfflineDatabase database) {
        instance = database;
    }
    public static final Lazy getDefaultSubredditsLazy() {
        return defaultSubredditsLazy;
    }

    /**
     * Returns null before the first getDatabase call; callers that need an instance use
     * getInstance(Context).
     */
    public static final OfflineDatabase getInstance() {
        return instance;
    }

    /** The shared database, built on first use (OfflineDatabaseProvider.getDatabase). */
    public static OfflineDatabase getInstance(Context context) {
        return Companion.getDatabase(context);
    }

    /** The five starting subreddits (OfflineDatabaseProvider.getDefaultSubreddits). */
    public static List<SubredditEntity> defaultSubreddits() {
        return Companion.getDefaultSubreddits();
    }
}
