/*
 * Builds the open helper for the app list database. On first open it creates the AppInfo table and
 * Room's master table, and stores the identity hash there. Each open hands the database to the
 * invalidation tracker. The DAO is created lazily once per database object, and clearAllTables
 * empties AppInfo inside one transaction.
 */
package com.miveto.autostartandstay.common.room.applist;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Written by hand in place of Room's generated class: creates the AppInfo table.
 */
public final class AppListDatabase_Impl extends AppListDatabase {
  /**
   * Written to the master table when the tables are created, and passed as both expected hashes,
   * so RoomOpenHelper's identity check on open finds a match.
   */
  private static final String IDENTITY_HASH = "andsy_app_list_v1";
  private volatile AppInfoDao _appInfoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // With package_name as the primary key, AppInfoDao's INSERT OR REPLACE overwrites the row
        // for a package instead of adding a second one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AppInfo` (`package_name` TEXT NOT NULL, `label` TEXT, PRIMARY KEY(`package_name`))");
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        _db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `AppInfo`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Sets the database RoomDatabase works on and starts change tracking, which the LiveData
        // from AppInfoDao.getAllAsync depends on.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Always reports the schema as valid, so an existing file is opened without its tables
        // being compared.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build());
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // AppInfo is the only table observed, matching the table name that getAllAsync passes to
    // createLiveData.
    return new InvalidationTracker(this, "AppInfo");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `AppInfo`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public AppInfoDao appInfoDao() {
    // Double-checked on a volatile field, so concurrent first callers all get the same AppInfoDao.
    if (_appInfoDao == null) {
      synchronized (this) {
        if (_appInfoDao == null) {
          _appInfoDao = new AppInfoDao(this);
        }
      }
    }
    return _appInfoDao;
  }
}
