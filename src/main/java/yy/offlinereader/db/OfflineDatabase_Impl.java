package yy.offlinereader.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.Set;

import yy.offlinereader.db.dao.PostDao;
import yy.offlinereader.db.dao.SubredditDao;

@SuppressWarnings("unchecked")
public final class OfflineDatabase_Impl extends OfflineDatabase {
  /**
   * Volatile so a DAO set by one thread is seen fully built by others reading without the lock.
   */
  private volatile PostDao postDao;

  private volatile SubredditDao subredditDao;

  @Override
  public PostDao postDao() {
    // Double-checked init: the unlocked fast path serves later calls, and the recheck under the
    // lock keeps one PostDao per database.
    if (postDao != null) {
      return postDao;
    } else {
      synchronized(this) {
        if(postDao == null) {
          postDao = new PostDao(this);
        }
        return postDao;
      }
    }
  }

  @Override
  public SubredditDao subredditDao() {
    if (subredditDao != null) {
      return subredditDao;
    } else {
      // Same pattern as postDao(), locking on the same database object.
      synchronized(this) {
        if(subredditDao == null) {
          subredditDao = new SubredditDao(this);
        }
        return subredditDao;
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The tables Room watches for change notifications. These must name exactly the tables created
    // in OfflineDatabaseOpenCallback.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "subreddit_table","post_table");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1. The first hash must equal the identity hash createAllTables writes into
    // room_master_table, or Room's integrity check fails when the file is opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new OfflineDatabaseOpenCallback(this, 1), "07daff34d5a5e1683915b6f0542061b2", "ecff8578bb16b2f19eccb157dec9bdff");
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfigBuilder.build());
    return _helper;
  }
}
