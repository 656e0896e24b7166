/*
 * Room implementation of OfflineDatabase: it lazily creates the two DAOs, tracks changes to
 * subreddit_table and post_table, and builds the SQLite open helper whose delegate creates, drops,
 * validates and opens the version 1 schema. When the file is opened, Room drives the delegate; its
 * onCreate and onOpen forward to registered callbacks such as DatabaseCreateCallback.
 * clearAllTables empties both tables but keeps the schema.
 */
package yy.offlinereader.db;

import android.database.Cursor;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import yy.offlinereader.db.dao.PostDao;
import yy.offlinereader.db.dao.SubredditDao;

@SuppressWarnings("unchecked")
public final class OfflineDatabase_Impl extends OfflineDatabase {
  /**
   * Created on first request and then reused; volatile so the unlocked read in postDao sees a
   * fully built DAO.
   */
  private volatile PostDao postDao;

  private volatile SubredditDao subredditDao;

  @Override
  public PostDao postDao() {
    if (postDao != null) {
      return postDao;
    } else {
      synchronized(this) {
        // The second check inside the lock stops two threads that both saw null from each creating
        // a DAO; once it exists, the lock is skipped.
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
      // Same double-checked creation as postDao, locking the same database object.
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
    // There are no shadow tables or views, so both maps are empty; only the two named tables are
    // watched for change notifications.
    HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "subreddit_table","post_table");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The version and identity hashes let RoomOpenHelper compare the expected schema with the one
    // stored in room_master_table on open and choose creation, migration or validation.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new OfflineDatabaseOpenCallback(this, 1), "07daff34d5a5e1683915b6f0542061b2", "ecff8578bb16b2f19eccb157dec9bdff");
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfigBuilder.build());
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the deletes and VACUUM can block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so a failure rolls back both tables rather than
      // leaving one cleared.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `subreddit_table`");
      _db.execSQL("DELETE FROM `post_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after endTransaction whether or not the deletes succeeded, flushing the write-ahead
      // log into the main file before compaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while a caller's outer
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Room delegate that holds this schema's SQL and passes lifecycle events on to the database's
   * registered callbacks.
   */
  static final class OfflineDatabaseOpenCallback extends RoomOpenHelper.Delegate {
      final OfflineDatabase_Impl database;

      OfflineDatabaseOpenCallback(OfflineDatabase_Impl database, int version) {
          super(version);
          this.database = database;
      }

      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
          // IF NOT EXISTS keeps a rerun from failing on existing tables; AUTOINCREMENT ids are
          // never reused after rows are deleted.
          db.execSQL("CREATE TABLE IF NOT EXISTS `subreddit_table` (`sid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `lastUpdated` INTEGER NOT NULL, `createdTime` INTEGER NOT NULL, `sub` TEXT NOT NULL, `displayName` TEXT NOT NULL, `sortIndex` INTEGER NOT NULL, `limitIndex` INTEGER NOT NULL, `syncIndex` INTEGER NOT NULL, `url` TEXT NOT NULL)");
          // contentUrl is the only column in either table that may be NULL, and onValidateSchema
          // expects the same.
          db.execSQL("CREATE TABLE IF NOT EXISTS `post_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `read` INTEGER NOT NULL, `contentType` INTEGER NOT NULL, `contentUrl` TEXT, `cached` INTEGER NOT NULL, `sid` INTEGER NOT NULL, `titleHtml` TEXT NOT NULL, `author` TEXT NOT NULL, `createdUtc` INTEGER NOT NULL, `domain` TEXT NOT NULL, `numComments` INTEGER NOT NULL, `nsfw` INTEGER NOT NULL, `permalink` TEXT NOT NULL, `score` INTEGER NOT NULL, `subreddit` TEXT NOT NULL, `linkFlairText` TEXT NOT NULL, `selfTextHtml` TEXT NOT NULL, `url` TEXT NOT NULL)");
          db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
          // Stores the identity hash under a fixed row id so the next open can compare it with the
          // hash given to RoomOpenHelper.
          db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '07daff34d5a5e1683915b6f0542061b2')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
          // Reached on a destructive migration; callbacks are told after the tables are gone, and
          // RoomOpenHelper then recreates them through createAllTables.
          db.execSQL("DROP TABLE IF EXISTS `subreddit_table`");
          db.execSQL("DROP TABLE IF EXISTS `post_table`");
          if (database.mCallbacks != null) {
              int _size = database.mCallbacks.size();
              for (int _i = 0; _i < _size; _i++) {
                  database.mCallbacks.get(_i).onDestructiveMigration(db);
              }
          }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase db) {
          // Runs after createAllTables, so DatabaseCreateCallback sees the new, empty tables when
          // it launches its coroutine here.
          if (database.mCallbacks != null) {
              int _size = database.mCallbacks.size();
              for (int _i = 0; _i < _size; _i++) {
                  database.mCallbacks.get(_i).onCreate(db);
              }
          }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
          // mDatabase and the invalidation tracker are set up before the callbacks run, so
          // callback code already works against this open connection.
          database.mDatabase = db;
          database.internalInitInvalidationTracker(db);
          if (database.mCallbacks != null) {
              int _size = database.mCallbacks.size();
              for (int _i = 0; _i < _size; _i++) {
                  database.mCallbacks.get(_i).onOpen(db);
              }
          }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
          // Trigger names are collected and the cursor closed before any drop, so no DROP runs
          // while the query is still being read.
          final List<String> _existingTriggers = new ArrayList<>();
          Cursor cursor = db.query(
                  "SELECT name FROM sqlite_master WHERE type = 'trigger'");
          //noinspection TryFinallyCanBeTryWithResources
          try {
              while (cursor.moveToNext()) {
                  _existingTriggers.add(cursor.getString(0));
              }
          } finally {
              cursor.close();
          }
          for (String _triggerName : _existingTriggers) {
              // Only triggers with Room's FTS sync prefix are dropped; this schema creates no FTS
              // tables, so normally none match.
              if (_triggerName.startsWith("room_fts_content_sync_")) {
                  db.execSQL("DROP TRIGGER IF EXISTS " + _triggerName);
              }
          }
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
          // Each Column takes the name, SQL type, not-null flag, primary key position (1 for sid,
          // 0 otherwise), default value and a source flag; the map must match the live table
          // exactly.
          final HashMap<String, TableInfo.Column> _columnsSubreddit = new HashMap<String, TableInfo.Column>(9);
          _columnsSubreddit.put("sid", new TableInfo.Column("sid", "INTEGER", true, 1, null, 1));
          _columnsSubreddit.put("lastUpdated", new TableInfo.Column("lastUpdated", "INTEGER", true, 0, null, 1));
          _columnsSubreddit.put("createdTime", new TableInfo.Column("createdTime", "INTEGER", true, 0, null, 1));
          _columnsSubreddit.put("sub", new TableInfo.Column("sub", "TEXT", true, 0, null, 1));
          _columnsSubreddit.put("displayName", new TableInfo.Column("displayName", "TEXT", true, 0, null, 1));
          _columnsSubreddit.put("sortIndex", new TableInfo.Column("sortIndex", "INTEGER", true, 0, null, 1));
          _columnsSubreddit.put("limitIndex", new TableInfo.Column("limitIndex", "INTEGER", true, 0, null, 1));
          _columnsSubreddit.put("syncIndex", new TableInfo.Column("syncIndex", "INTEGER", true, 0, null, 1));
          _columnsSubreddit.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
          final HashSet<TableInfo.ForeignKey> _foreignKeysSubreddit = new HashSet<TableInfo.ForeignKey>(0);
          final HashSet<TableInfo.Index> _indicesSubreddit = new HashSet<TableInfo.Index>(0);
          final TableInfo _infoSubreddit = new TableInfo("subreddit_table", _columnsSubreddit, _foreignKeysSubreddit, _indicesSubreddit);
          final TableInfo _existingSubreddit = TableInfo.read(db, "subreddit_table");
          // Any difference in columns, foreign keys or indices fails validation, with both layouts
          // in the message; RoomOpenHelper then throws instead of opening the database.
          if (!_infoSubreddit.equals(_existingSubreddit)) {
              return new RoomOpenHelper.ValidationResult(false, "subreddit_table(yy.offlinereader.db.entity.SubredditEntity).\n"
                      + " Expected:\n" + _infoSubreddit + "\n"
                      + " Found:\n" + _existingSubreddit);
          }
          final HashMap<String, TableInfo.Column> _columnsPost = new HashMap<String, TableInfo.Column>(18);
          _columnsPost.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
          _columnsPost.put("read", new TableInfo.Column("read", "INTEGER", true, 0, null, 1));
          _columnsPost.put("contentType", new TableInfo.Column("contentType", "INTEGER", true, 0, null, 1));
          // notNull false matches the nullable contentUrl column created above; changing one
          // without the other fails validation on the next open.
          _columnsPost.put("contentUrl", new TableInfo.Column("contentUrl", "TEXT", false, 0, null, 1));
          _columnsPost.put("cached", new TableInfo.Column("cached", "INTEGER", true, 0, null, 1));
          _columnsPost.put("sid", new TableInfo.Column("sid", "INTEGER", true, 0, null, 1));
          _columnsPost.put("titleHtml", new TableInfo.Column("titleHtml", "TEXT", true, 0, null, 1));
          _columnsPost.put("author", new TableInfo.Column("author", "TEXT", true, 0, null, 1));
          _columnsPost.put("createdUtc", new TableInfo.Column("createdUtc", "INTEGER", true, 0, null, 1));
          _columnsPost.put("domain", new TableInfo.Column("domain", "TEXT", true, 0, null, 1));
          _columnsPost.put("numComments", new TableInfo.Column("numComments", "INTEGER", true, 0, null, 1));
          _columnsPost.put("nsfw", new TableInfo.Column("nsfw", "INTEGER", true, 0, null, 1));
          _columnsPost.put("permalink", new TableInfo.Column("permalink", "TEXT", true, 0, null, 1));
          _columnsPost.put("score", new TableInfo.Column("score", "INTEGER", true, 0, null, 1));
          _columnsPost.put("subreddit", new TableInfo.Column("subreddit", "TEXT", true, 0, null, 1));
          _columnsPost.put("linkFlairText", new TableInfo.Column("linkFlairText", "TEXT", true, 0, null, 1));
          _columnsPost.put("selfTextHtml", new TableInfo.Column("selfTextHtml", "TEXT", true, 0, null, 1));
          _columnsPost.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
          final HashSet<TableInfo.ForeignKey> _foreignKeysPost = new HashSet<TableInfo.ForeignKey>(0);
          final HashSet<TableInfo.Index> _indicesPost = new HashSet<TableInfo.Index>(0);
          final TableInfo _infoPost = new TableInfo("post_table", _columnsPost, _foreignKeysPost, _indicesPost);
          final TableInfo _existingPost = TableInfo.read(db, "post_table");
          if (!_infoPost.equals(_existingPost)) {
              return new RoomOpenHelper.ValidationResult(false, "post_table(yy.offlinereader.db.entity.PostEntity).\n"
                      + " Expected:\n" + _infoPost + "\n"
                      + " Found:\n" + _existingPost);
          }
          // Reached only when both tables match their expected layouts.
          return new RoomOpenHelper.ValidationResult(true, null);
      }
  }
}
