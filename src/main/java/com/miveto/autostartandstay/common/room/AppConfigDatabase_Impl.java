/*
 * Room subclass that supplies AppConfigDatabase's SQLite open helper, invalidation tracker and
 * DAO. When the file is first created, createAllTables builds the tables plus Room's master table
 * holding the identity string. On each open, the delegate keeps the connection and starts
 * invalidation tracking, which lets LiveData queries rerun after writes to the listed tables. The
 * schema check accepts any existing tables, so the CREATE statements must be kept in step with the
 * entity columns by hand.
 */
package com.miveto.autostartandstay.common.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Written by hand in place of Room's generated class: creates the three tables that
 * AppConfigDao_Impl's SQL uses and hands out that DAO.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppConfigDatabase_Impl extends AppConfigDatabase {
  private volatile AppConfigDao _appConfigDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names follow AndsySettings' @ColumnInfo names; booleans are stored as INTEGER and
        // the date as a nullable INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AndsySettings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `andsy_monitor_task_persist_enable` INTEGER NOT NULL, `andsy_monitor_task_persist_interval` INTEGER NOT NULL, `andsy_monitor_task_persist_autostart` INTEGER NOT NULL, `andsy_monitor_task_stay_enable` INTEGER NOT NULL, `andsy_monitor_task_stay_interval` INTEGER NOT NULL, `andsy_monitor_task_stay_autostart` INTEGER NOT NULL, `date` INTEGER)");
        // The composite primary key of name and package is what lets the REPLACE inserts in
        // AppConfigDao overwrite an app's existing extra config.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AppExtraConfig` (`app_name` TEXT NOT NULL, `app_package_name` TEXT NOT NULL, `stay` INTEGER NOT NULL, `persist` INTEGER NOT NULL, `persist_screen_always_on` INTEGER NOT NULL, `persist_screen_brightness_control` INTEGER NOT NULL, `persist_screen_brightness_level` INTEGER NOT NULL, `date` INTEGER, PRIMARY KEY(`app_name`, `app_package_name`))");
        // Here app_name and app_package_name may be null, unlike in AppExtraConfig.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AppIntentConfig` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `app_name` TEXT, `app_package_name` TEXT, `config_type` INTEGER NOT NULL, `intent` INTEGER NOT NULL, `delay` INTEGER NOT NULL, `broadcast_receiver` TEXT, `broadcast_receiver_intent` TEXT, `extra1` TEXT, `date` INTEGER)");
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        // Records the identity string that RoomOpenHelper compares with IDENTITY_HASH whenever the
        // file is opened again.
        _db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `AndsySettings`");
        _db.execSQL("DROP TABLE IF EXISTS `AppExtraConfig`");
        _db.execSQL("DROP TABLE IF EXISTS `AppIntentConfig`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Keeps the open connection for RoomDatabase and attaches the invalidation tracker to it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Reports every schema as valid, so mismatched columns surface only when a query touches
        // them.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  // Written to the master table on creation and passed as both identity hashes to RoomOpenHelper.
  private static final String IDENTITY_HASH = "andsy_app_config_v1";

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Lists the tables watched for changes; the two empty maps mean no shadow tables and no views.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0), "AndsySettings", "AppExtraConfig", "AppIntentConfig");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, since the deletes and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `AndsySettings`");
      _db.execSQL("DELETE FROM `AppExtraConfig`");
      _db.execSQL("DELETE FROM `AppIntentConfig`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Once the transaction has ended, a full WAL checkpoint and then VACUUM reclaim file space;
      // VACUUM is skipped while an outer transaction is still open, where SQLite would reject it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AppConfigDao.class, AppConfigDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public AppConfigDao appConfigDao() {
    // Lazy creation with a second check under the lock, so each database instance builds one DAO
    // on first use.
    if (_appConfigDao != null) {
      return _appConfigDao;
    } else {
      synchronized(this) {
        if(_appConfigDao == null) {
          _appConfigDao = new AppConfigDao_Impl(this);
        }
        return _appConfigDao;
      }
    }
  }
}
