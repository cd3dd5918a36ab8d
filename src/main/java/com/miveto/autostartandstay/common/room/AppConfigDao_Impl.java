/*
 * Maps the AndsySettings, AppExtraConfig and AppIntentConfig tables to their entity objects for
 * the abstract AppConfigDao, using Room's adapters, cursor helpers and invalidation tracker. The
 * constructor builds one insert, one delete and one update adapter per entity, plus two reusable
 * delete statements, all bound to the same RoomDatabase. Each write method sends its entity
 * through one of these inside a transaction on that database. Reads come in two forms: blocking
 * methods run a query once and release it, and LiveData methods keep their query and re-run it
 * whenever the tracker reports a change to the named table. Booleans are stored as 0/1 integers
 * and dates as nullable longs through DateConverter, and every reader reverses the same mapping.
 */
package com.miveto.autostartandstay.common.room;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.miveto.autostartandstay.common.room.converter.DateConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Concrete DAO whose fields are all final and set once in the constructor, so the methods share
 * only these adapters, the two statements and the database handle. No method here reassigns them
 * or keeps per-call state in a field.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppConfigDao_Impl extends AppConfigDao {
  // Database that every adapter, shared statement, transaction and LiveData in this class is tied
  // to. The constructor passes this same instance to each adapter, so all of them work on one
  // connection pool and one invalidation tracker.
  private final RoomDatabase __db;

  // Writes AndsySettings rows with INSERT OR REPLACE, so a row whose key already exists is
  // overwritten rather than rejected.
  private final EntityInsertionAdapter<AndsySettings> __insertionAdapterOfAndsySettings;

  // Writes AppExtraConfig rows with INSERT OR REPLACE; this table has no id column in any
  // statement here.
  private final EntityInsertionAdapter<AppExtraConfig> __insertionAdapterOfAppExtraConfig;

  // Writes AppIntentConfig rows with INSERT OR REPLACE, with the same zero-id rule as the
  // AndsySettings insert.
  private final EntityInsertionAdapter<AppIntentConfig> __insertionAdapterOfAppIntentConfig;

  // Deletes an AndsySettings row matched by id alone.
  private final EntityDeletionOrUpdateAdapter<AndsySettings> __deletionAdapterOfAndsySettings;

  // Deletes an AppExtraConfig row matched by the pair app_name and app_package_name. Every adapter
  // in this class that targets this table matches rows on that pair.
  private final EntityDeletionOrUpdateAdapter<AppExtraConfig> __deletionAdapterOfAppExtraConfig;

  // Deletes an AppIntentConfig row matched by id alone.
  private final EntityDeletionOrUpdateAdapter<AppIntentConfig> __deletionAdapterOfAppIntentConfig;

  // Rewrites every column of the AndsySettings row with the object's id. UPDATE OR ABORT makes a
  // constraint conflict fail the statement, so the surrounding transaction rolls back.
  private final EntityDeletionOrUpdateAdapter<AndsySettings> __updateAdapterOfAndsySettings;

  // Rewrites every column of the AppExtraConfig row with the object's name and package, using OR
  // ABORT on conflict.
  private final EntityDeletionOrUpdateAdapter<AppExtraConfig> __updateAdapterOfAppExtraConfig;

  // Rewrites the AppIntentConfig row with the object's id, but with OR REPLACE instead of OR
  // ABORT.
  private final EntityDeletionOrUpdateAdapter<AppIntentConfig> __updateAdapterOfAppIntentConfig;

  // Reusable statement that deletes every AppExtraConfig row for one package name, whatever its
  // app_name. It takes one parameter, which delete(String) binds on each call.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Reusable statement with no parameters that removes every row from AppIntentConfig.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Builds the adapters and statements only. Each one gets the same database and supplies its SQL
  // through createQuery, and the bind methods fill parameters in the exact order of the columns in
  // that SQL.
  public AppConfigDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAndsySettings = new EntityInsertionAdapter<AndsySettings>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an object whose id is still 0 is written
        // without an explicit key value. Any other id is written as given and, with OR REPLACE,
        // takes the place of the row that already has it. For example, id 0 is inserted as NULL,
        // while id 5 replaces row 5 if it exists.
        return "INSERT OR REPLACE INTO `AndsySettings` (`id`,`andsy_monitor_task_persist_enable`,`andsy_monitor_task_persist_interval`,`andsy_monitor_task_persist_autostart`,`andsy_monitor_task_stay_enable`,`andsy_monitor_task_stay_interval`,`andsy_monitor_task_stay_autostart`,`date`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AndsySettings value) {
        // Parameter 1 is the raw id; the SQL, not this code, decides whether 0 becomes NULL.
        stmt.bindLong(1, value.id);
        final int _tmp;
        // Booleans go in as 1 or 0. The readers below treat any nonzero value as true, so the pair
        // of conversions round-trips exactly for values written here.
        _tmp = value.andsyPersistMonitorTaskEnable ? 1 : 0;
        stmt.bindLong(2, _tmp);
        // The persist interval is stored unchanged as an integer; nothing here checks its range or
        // sign.
        stmt.bindLong(3, value.andsyPersistMonitorTaskInterval);
        final int _tmp_1;
        _tmp_1 = value.andsyPersistMonitorTaskAutostart ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.andsyStayMonitorTaskEnable ? 1 : 0;
        stmt.bindLong(5, _tmp_2);
        stmt.bindLong(6, value.andsyStayMonitorTaskInterval);
        final int _tmp_3;
        _tmp_3 = value.andsyStayMonitorTaskAutostart ? 1 : 0;
        stmt.bindLong(7, _tmp_3);
        // DateConverter turns the date into a nullable Long. A null result must go through
        // bindNull, because bindLong takes a primitive long and unboxing a null Long would throw a
        // NullPointerException.
        final Long _tmp_4 = DateConverter.toTimestamp(value.date);
        if (_tmp_4 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_4);
        }
      }
    };
    this.__insertionAdapterOfAppExtraConfig = new EntityInsertionAdapter<AppExtraConfig>(__db) {
      @Override
      public String createQuery() {
        // The insert lists no id column. The delete and update adapters for this table match on
        // app_name and app_package_name. OR REPLACE overwrites an existing row only where a
        // primary key or unique constraint conflicts, so repeat inserts of one pair replace each
        // other only if the table declares such a constraint on those columns.
        return "INSERT OR REPLACE INTO `AppExtraConfig` (`app_name`,`app_package_name`,`stay`,`persist`,`persist_screen_always_on`,`persist_screen_brightness_control`,`persist_screen_brightness_level`,`date`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppExtraConfig value) {
        // bindString is never handed null. A missing name is written as SQL NULL, and such a row
        // can later be matched by none of the = comparisons used in this class.
        if (value.appName == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.appName);
        }
        if (value.appPackageName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.appPackageName);
        }
        final int _tmp;
        // Four flags follow, each stored as 1 for true and 0 for false in parameters 3 to 6.
        _tmp = value.stay ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = value.persist ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.persistScreenAlwaysOn ? 1 : 0;
        stmt.bindLong(5, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.persistScreenBrightnessControl ? 1 : 0;
        stmt.bindLong(6, _tmp_3);
        // The brightness level is written as a plain integer with no clamping. Whatever range it
        // must respect is not enforced in this class.
        stmt.bindLong(7, value.persistScreenBrightnessLevel);
        final Long _tmp_4 = DateConverter.toTimestamp(value.date);
        if (_tmp_4 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_4);
        }
      }
    };
    this.__insertionAdapterOfAppIntentConfig = new EntityInsertionAdapter<AppIntentConfig>(__db) {
      @Override
      public String createQuery() {
        // Ten columns and ten parameters. Parameter 1 again goes through nullif, so an
        // AppIntentConfig with id 0 is inserted without an explicit key value.
        return "INSERT OR REPLACE INTO `AppIntentConfig` (`id`,`app_name`,`app_package_name`,`config_type`,`intent`,`delay`,`broadcast_receiver`,`broadcast_receiver_intent`,`extra1`,`date`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppIntentConfig value) {
        stmt.bindLong(1, value.id);
        if (value.appName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.appName);
        }
        if (value.appPackageName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.appPackageName);
        }
        // configType, intent and delay are written as the ints they hold, with no validation. The
        // readers return them unchanged.
        stmt.bindLong(4, value.configType);
        stmt.bindLong(5, value.intent);
        stmt.bindLong(6, value.delay);
        // The three optional strings, broadcastReceiver, broadcastReceiverIntent and extra1, each
        // take the null branch so that a missing value is stored as SQL NULL rather than an empty
        // string.
        if (value.broadcastReceiver == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.broadcastReceiver);
        }
        if (value.broadcastReceiverIntent == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.broadcastReceiverIntent);
        }
        if (value.extra1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.extra1);
        }
        // The date is again converted to a nullable Long and bound as NULL when the converter
        // returns null.
        final Long _tmp = DateConverter.toTimestamp(value.date);
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp);
        }
      }
    };
    this.__deletionAdapterOfAndsySettings = new EntityDeletionOrUpdateAdapter<AndsySettings>(__db) {
      @Override
      public String createQuery() {
        // Matches on id only.
        return "DELETE FROM `AndsySettings` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AndsySettings value) {
        // Only the id is bound, so the object passed in may carry outdated field values and still
        // remove the intended row.
        stmt.bindLong(1, value.id);
      }
    };
    this.__deletionAdapterOfAppExtraConfig = new EntityDeletionOrUpdateAdapter<AppExtraConfig>(__db) {
      @Override
      public String createQuery() {
        // Both key columns must match. If either is null in the object, the = comparison with NULL
        // is never true in SQL, so no row is deleted.
        return "DELETE FROM `AppExtraConfig` WHERE `app_name` = ? AND `app_package_name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppExtraConfig value) {
        if (value.appName == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.appName);
        }
        if (value.appPackageName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.appPackageName);
        }
      }
    };
    this.__deletionAdapterOfAppIntentConfig = new EntityDeletionOrUpdateAdapter<AppIntentConfig>(__db) {
      @Override
      public String createQuery() {
        // As for AndsySettings, only the id identifies the row to remove.
        return "DELETE FROM `AppIntentConfig` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppIntentConfig value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfAndsySettings = new EntityDeletionOrUpdateAdapter<AndsySettings>(__db) {
      @Override
      public String createQuery() {
        // The id appears twice, in SET and in WHERE, bound at positions 1 and 9 with the same
        // value, so the key cannot change through this update. The bind method below must follow
        // this column order exactly.
        return "UPDATE OR ABORT `AndsySettings` SET `id` = ?,`andsy_monitor_task_persist_enable` = ?,`andsy_monitor_task_persist_interval` = ?,`andsy_monitor_task_persist_autostart` = ?,`andsy_monitor_task_stay_enable` = ?,`andsy_monitor_task_stay_interval` = ?,`andsy_monitor_task_stay_autostart` = ?,`date` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AndsySettings value) {
        stmt.bindLong(1, value.id);
        final int _tmp;
        _tmp = value.andsyPersistMonitorTaskEnable ? 1 : 0;
        stmt.bindLong(2, _tmp);
        stmt.bindLong(3, value.andsyPersistMonitorTaskInterval);
        final int _tmp_1;
        _tmp_1 = value.andsyPersistMonitorTaskAutostart ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.andsyStayMonitorTaskEnable ? 1 : 0;
        stmt.bindLong(5, _tmp_2);
        stmt.bindLong(6, value.andsyStayMonitorTaskInterval);
        final int _tmp_3;
        _tmp_3 = value.andsyStayMonitorTaskAutostart ? 1 : 0;
        stmt.bindLong(7, _tmp_3);
        // The date follows the same nullable conversion as in the insert adapter.
        final Long _tmp_4 = DateConverter.toTimestamp(value.date);
        if (_tmp_4 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_4);
        }
        // Parameter 9 is the WHERE id. If no row has that id, nothing is updated and nothing is
        // inserted.
        stmt.bindLong(9, value.id);
      }
    };
    this.__updateAdapterOfAppExtraConfig = new EntityDeletionOrUpdateAdapter<AppExtraConfig>(__db) {
      @Override
      public String createQuery() {
        // Name and package appear in SET and again in WHERE with the same values. A row is
        // therefore found by its current pair and keeps it, and only the flags, level and date
        // actually change.
        return "UPDATE OR ABORT `AppExtraConfig` SET `app_name` = ?,`app_package_name` = ?,`stay` = ?,`persist` = ?,`persist_screen_always_on` = ?,`persist_screen_brightness_control` = ?,`persist_screen_brightness_level` = ?,`date` = ? WHERE `app_name` = ? AND `app_package_name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppExtraConfig value) {
        if (value.appName == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.appName);
        }
        if (value.appPackageName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.appPackageName);
        }
        final int _tmp;
        _tmp = value.stay ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = value.persist ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.persistScreenAlwaysOn ? 1 : 0;
        stmt.bindLong(5, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.persistScreenBrightnessControl ? 1 : 0;
        stmt.bindLong(6, _tmp_3);
        stmt.bindLong(7, value.persistScreenBrightnessLevel);
        final Long _tmp_4 = DateConverter.toTimestamp(value.date);
        if (_tmp_4 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_4);
        }
        // Parameters 9 and 10 repeat the name and package for the WHERE clause. A null in either
        // one makes the match fail for every row, so nothing is updated.
        if (value.appName == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.appName);
        }
        if (value.appPackageName == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.appPackageName);
        }
      }
    };
    this.__updateAdapterOfAppIntentConfig = new EntityDeletionOrUpdateAdapter<AppIntentConfig>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE sets this update apart from the other two. If the new values collide with
        // another row's primary key or unique constraint, SQLite deletes that other row and this
        // update proceeds instead of failing.
        return "UPDATE OR REPLACE `AppIntentConfig` SET `id` = ?,`app_name` = ?,`app_package_name` = ?,`config_type` = ?,`intent` = ?,`delay` = ?,`broadcast_receiver` = ?,`broadcast_receiver_intent` = ?,`extra1` = ?,`date` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppIntentConfig value) {
        stmt.bindLong(1, value.id);
        if (value.appName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.appName);
        }
        if (value.appPackageName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.appPackageName);
        }
        stmt.bindLong(4, value.configType);
        stmt.bindLong(5, value.intent);
        stmt.bindLong(6, value.delay);
        if (value.broadcastReceiver == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.broadcastReceiver);
        }
        if (value.broadcastReceiverIntent == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.broadcastReceiverIntent);
        }
        if (value.extra1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.extra1);
        }
        final Long _tmp = DateConverter.toTimestamp(value.date);
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp);
        }
        // Parameter 11 is the WHERE id, the same value bound as parameter 1.
        stmt.bindLong(11, value.id);
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on package only, so all app names stored under that package are removed
        // together. For example, rows ("A", "p") and ("B", "p") both go for package "p".
        final String _query = "delete from AppExtraConfig WHERE app_package_name = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: every intent configuration row is removed.
        final String _query = "delete from AppIntentConfig";
        return _query;
      }
    };
  }

  // Every single-entity write uses this pattern. setTransactionSuccessful is reached only if the
  // adapter call returns normally, and endTransaction in finally commits in that case and rolls
  // back if an exception was thrown.
  @Override
  void insert(final AndsySettings obj) {
    // Room's check that this blocking call is not made while a suspending transaction is open on
    // this database; it throws if one is.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAndsySettings.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same transaction pattern as above. Whether an existing row is replaced depends on the table's
  // key constraints, as noted at the insertion adapter.
  @Override
  void insert(final AppExtraConfig obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppExtraConfig.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // With id 0 the database chooses the key. This method does not copy the chosen id back into obj,
  // so obj still holds 0 afterwards.
  @Override
  void insert(final AppIntentConfig obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppIntentConfig.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // handle runs the delete for the one object and returns the affected row count, which is dropped
  // here. Callers cannot tell from this method whether a row matched.
  @Override
  void delete(final AndsySettings obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAndsySettings.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes by name and package pair; a pair with a null part removes nothing, as described at the
  // deletion adapter.
  @Override
  void delete(final AppExtraConfig obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAppExtraConfig.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes by id, inside its own transaction like the other writes.
  @Override
  void delete(final AppIntentConfig obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAppIntentConfig.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Changes only an existing row with the same id. A missing row is not created, and the count
  // returned by handle is discarded.
  @Override
  void update(final AndsySettings obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfAndsySettings.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Changes only the row with the same name and package pair. The pair itself is left as it is.
  @Override
  void update(final AppExtraConfig obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfAppExtraConfig.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // May delete another row if the new values conflict with its key constraint, because the update
  // adapter uses OR REPLACE.
  @Override
  void update(final AppIntentConfig obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfAppIntentConfig.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the base class's combined insert of an extra config and an intent config inside one
  // transaction opened here. Whatever super.insert writes through this database commits together,
  // or rolls back together if it throws. Unlike the single-entity writes, this method does not
  // call assertNotSuspendingTransaction first.
  @Override
  void insert(final AppExtraConfig extra, final AppIntentConfig intent) {
    __db.beginTransaction();
    try {
      super.insert(extra, intent);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Wraps the base class's deleteEmpty in one transaction, so all of its deletions on this
  // database are committed or rolled back together.
  @Override
  public void deleteEmpty() {
    __db.beginTransaction();
    try {
      super.deleteEmpty();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Acquires the shared statement, binds the package name, and runs the statement in its own
  // transaction. The finally block ends the transaction and then releases the statement, so the
  // next call can acquire it again.
  @Override
  void delete(final String appPackageName) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // A null package binds NULL, and app_package_name = NULL matches no row, so the call then
    // deletes nothing.
    if (appPackageName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, appPackageName);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of removed rows, which is not passed on to the
      // caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  // Clears AppIntentConfig in one transaction. Release in finally returns the shared statement on
  // both the success and the failure path.
  @Override
  void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Returns LiveData that runs the query on Room's query executor once it is observed. The query
  // runs again whenever the invalidation tracker sees a change to AndsySettings.
  @Override
  LiveData<AndsySettings> getAndsySettingsAsync() {
    final String _sql = "select * from AndsySettings";
    // The statement is acquired once here and kept for the LiveData's lifetime, because the
    // callable re-runs it on each invalidation. It is released only in finalize below, not after
    // each query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table list decides which changes trigger a rerun, so a query that read another table
    // would need that name added here. The false argument means the callable is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"AndsySettings"}, false, new Callable<AndsySettings>() {
      @Override
      public AndsySettings call() throws Exception {
        // Opens a fresh cursor on each run; the cursor, unlike the statement, is closed at the end
        // of every run in the finally below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up by column name and throw if the column is absent. A column
          // renamed in the table without changing these strings fails at read time, not at compile
          // time.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAndsyPersistMonitorTaskEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "andsy_monitor_task_persist_enable");
          final int _cursorIndexOfAndsyPersistMonitorTaskInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "andsy_monitor_task_persist_interval");
          final int _cursorIndexOfAndsyPersistMonitorTaskAutostart = CursorUtil.getColumnIndexOrThrow(_cursor, "andsy_monitor_task_persist_autostart");
          final int _cursorIndexOfAndsyStayMonitorTaskEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "andsy_monitor_task_stay_enable");
          final int _cursorIndexOfAndsyStayMonitorTaskInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "andsy_monitor_task_stay_interval");
          final int _cursorIndexOfAndsyStayMonitorTaskAutostart = CursorUtil.getColumnIndexOrThrow(_cursor, "andsy_monitor_task_stay_autostart");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final AndsySettings _result;
          // Only the first row is read. An empty table yields null, and when there are several
          // rows the others are ignored, with no ORDER BY fixing which row comes first.
          if(_cursor.moveToFirst()) {
            _result = new AndsySettings();
            // The id is read as an int, matching the bindLong of value.id in the adapters.
            _result.id = _cursor.getInt(_cursorIndexOfId);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAndsyPersistMonitorTaskEnable);
            // Any nonzero stored value reads as true, the inverse of the 1/0 binding in the insert
            // and update adapters.
            _result.andsyPersistMonitorTaskEnable = _tmp != 0;
            _result.andsyPersistMonitorTaskInterval = _cursor.getInt(_cursorIndexOfAndsyPersistMonitorTaskInterval);
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAndsyPersistMonitorTaskAutostart);
            _result.andsyPersistMonitorTaskAutostart = _tmp_1 != 0;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfAndsyStayMonitorTaskEnable);
            _result.andsyStayMonitorTaskEnable = _tmp_2 != 0;
            // The interval is copied back as the int it was stored as.
            _result.andsyStayMonitorTaskInterval = _cursor.getInt(_cursorIndexOfAndsyStayMonitorTaskInterval);
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfAndsyStayMonitorTaskAutostart);
            _result.andsyStayMonitorTaskAutostart = _tmp_3 != 0;
            final Long _tmp_4;
            // Checking isNull first keeps a stored NULL distinct from a timestamp of 0, so
            // DateConverter.toDate receives null rather than 0 for a missing date.
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfDate);
            }
            _result.date = DateConverter.toDate(_tmp_4);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the kept statement back to Room's pool when this callable is garbage collected.
      // This is the only release for the asynchronous query, and its timing depends on the garbage
      // collector.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Blocking form of the query above. It runs once on the calling thread, then closes the cursor
  // and releases the statement in finally, whether mapping succeeded or threw.
  @Override
  AndsySettings getAndsySettings() {
    final String _sql = "select * from AndsySettings";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAndsyPersistMonitorTaskEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "andsy_monitor_task_persist_enable");
      final int _cursorIndexOfAndsyPersistMonitorTaskInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "andsy_monitor_task_persist_interval");
      final int _cursorIndexOfAndsyPersistMonitorTaskAutostart = CursorUtil.getColumnIndexOrThrow(_cursor, "andsy_monitor_task_persist_autostart");
      final int _cursorIndexOfAndsyStayMonitorTaskEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "andsy_monitor_task_stay_enable");
      final int _cursorIndexOfAndsyStayMonitorTaskInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "andsy_monitor_task_stay_interval");
      final int _cursorIndexOfAndsyStayMonitorTaskAutostart = CursorUtil.getColumnIndexOrThrow(_cursor, "andsy_monitor_task_stay_autostart");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final AndsySettings _result;
      // Same first-row rule as the LiveData version: an empty table returns null, so callers must
      // check for null before reading fields.
      if(_cursor.moveToFirst()) {
        _result = new AndsySettings();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAndsyPersistMonitorTaskEnable);
        _result.andsyPersistMonitorTaskEnable = _tmp != 0;
        _result.andsyPersistMonitorTaskInterval = _cursor.getInt(_cursorIndexOfAndsyPersistMonitorTaskInterval);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAndsyPersistMonitorTaskAutostart);
        _result.andsyPersistMonitorTaskAutostart = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfAndsyStayMonitorTaskEnable);
        _result.andsyStayMonitorTaskEnable = _tmp_2 != 0;
        _result.andsyStayMonitorTaskInterval = _cursor.getInt(_cursorIndexOfAndsyStayMonitorTaskInterval);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAndsyStayMonitorTaskAutostart);
        _result.andsyStayMonitorTaskAutostart = _tmp_3 != 0;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfDate);
        }
        _result.date = DateConverter.toDate(_tmp_4);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is released right after its single use, unlike the LiveData methods, which
      // hold it until finalize.
      _statement.release();
    }
  }

  // Emits null when the table is empty or the column is NULL, and otherwise true for any nonzero
  // value. Observers must handle all three states.
  @Override
  LiveData<Boolean> isAndsyPersistMonitorTaskEnabledAsync() {
    final String _sql = "select andsy_monitor_task_persist_enable from AndsySettings";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"AndsySettings"}, false, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Boolean _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            // Index 0 is used directly because the query selects exactly one column.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            // The Integer is kept boxed so that NULL in the column becomes a null Boolean rather
            // than false.
            if (_tmp == null) {
              _result = null;
            } else {
              _result = _tmp != 0;
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Same three-state result as the persist flag query, but for andsy_monitor_task_stay_enable, and
  // likewise taken from the first row only.
  @Override
  LiveData<Boolean> isAndsyStayMonitorTaskEnabledAsync() {
    final String _sql = "select andsy_monitor_task_stay_enable from AndsySettings";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"AndsySettings"}, false, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Boolean _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            if (_tmp == null) {
              _result = null;
            } else {
              _result = _tmp != 0;
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits the whole AppExtraConfig table as a list after each change to that table. An empty table
  // yields an empty list, not null.
  @Override
  LiveData<List<AppExtraConfig>> getExtraConfigsAsync() {
    final String _sql = "select * from AppExtraConfig";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"AppExtraConfig"}, false, new Callable<List<AppExtraConfig>>() {
      @Override
      public List<AppExtraConfig> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
          final int _cursorIndexOfAppPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_package_name");
          final int _cursorIndexOfStay = CursorUtil.getColumnIndexOrThrow(_cursor, "stay");
          final int _cursorIndexOfPersist = CursorUtil.getColumnIndexOrThrow(_cursor, "persist");
          final int _cursorIndexOfPersistScreenAlwaysOn = CursorUtil.getColumnIndexOrThrow(_cursor, "persist_screen_always_on");
          final int _cursorIndexOfPersistScreenBrightnessControl = CursorUtil.getColumnIndexOrThrow(_cursor, "persist_screen_brightness_control");
          final int _cursorIndexOfPersistScreenBrightnessLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "persist_screen_brightness_level");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          // The list is sized from getCount, so it does not need to grow while rows are added.
          final List<AppExtraConfig> _result = new ArrayList<AppExtraConfig>(_cursor.getCount());
          // moveToNext starts from the position before the first row, so every row is visited
          // once. An empty cursor skips the loop entirely.
          while(_cursor.moveToNext()) {
            final AppExtraConfig _item;
            final String _tmpAppName;
            if (_cursor.isNull(_cursorIndexOfAppName)) {
              _tmpAppName = null;
            } else {
              _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
            }
            final String _tmpAppPackageName;
            if (_cursor.isNull(_cursorIndexOfAppPackageName)) {
              _tmpAppPackageName = null;
            } else {
              _tmpAppPackageName = _cursor.getString(_cursorIndexOfAppPackageName);
            }
            // Name and package are passed to the constructor, and the remaining fields are
            // assigned after it. NULL columns reach the constructor as null.
            _item = new AppExtraConfig(_tmpAppName,_tmpAppPackageName);
            final int _tmpStay;
            _tmpStay = _cursor.getInt(_cursorIndexOfStay);
            _item.stay = _tmpStay != 0;
            final int _tmpPersist;
            _tmpPersist = _cursor.getInt(_cursorIndexOfPersist);
            _item.persist = _tmpPersist != 0;
            final int _tmpPersistScreenAlwaysOn;
            _tmpPersistScreenAlwaysOn = _cursor.getInt(_cursorIndexOfPersistScreenAlwaysOn);
            _item.persistScreenAlwaysOn = _tmpPersistScreenAlwaysOn != 0;
            final int _tmpPersistScreenBrightnessControl;
            _tmpPersistScreenBrightnessControl = _cursor.getInt(_cursorIndexOfPersistScreenBrightnessControl);
            _item.persistScreenBrightnessControl = _tmpPersistScreenBrightnessControl != 0;
            // The brightness level is copied back unchanged, with no range handling on read
            // either.
            _item.persistScreenBrightnessLevel = _cursor.getInt(_cursorIndexOfPersistScreenBrightnessLevel);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDate);
            }
            _item.date = DateConverter.toDate(_tmp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Blocking read of the full table. It returns an empty list, never null, when the table has no
  // rows.
  @Override
  List<AppExtraConfig> getExtraConfigs() {
    final String _sql = "select * from AppExtraConfig";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
      final int _cursorIndexOfAppPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_package_name");
      final int _cursorIndexOfStay = CursorUtil.getColumnIndexOrThrow(_cursor, "stay");
      final int _cursorIndexOfPersist = CursorUtil.getColumnIndexOrThrow(_cursor, "persist");
      final int _cursorIndexOfPersistScreenAlwaysOn = CursorUtil.getColumnIndexOrThrow(_cursor, "persist_screen_always_on");
      final int _cursorIndexOfPersistScreenBrightnessControl = CursorUtil.getColumnIndexOrThrow(_cursor, "persist_screen_brightness_control");
      final int _cursorIndexOfPersistScreenBrightnessLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "persist_screen_brightness_level");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final List<AppExtraConfig> _result = new ArrayList<AppExtraConfig>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AppExtraConfig _item;
        final String _tmpAppName;
        if (_cursor.isNull(_cursorIndexOfAppName)) {
          _tmpAppName = null;
        } else {
          _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
        }
        final String _tmpAppPackageName;
        if (_cursor.isNull(_cursorIndexOfAppPackageName)) {
          _tmpAppPackageName = null;
        } else {
          _tmpAppPackageName = _cursor.getString(_cursorIndexOfAppPackageName);
        }
        _item = new AppExtraConfig(_tmpAppName,_tmpAppPackageName);
        final int _tmpStay;
        _tmpStay = _cursor.getInt(_cursorIndexOfStay);
        _item.stay = _tmpStay != 0;
        final int _tmpPersist;
        _tmpPersist = _cursor.getInt(_cursorIndexOfPersist);
        _item.persist = _tmpPersist != 0;
        final int _tmpPersistScreenAlwaysOn;
        _tmpPersistScreenAlwaysOn = _cursor.getInt(_cursorIndexOfPersistScreenAlwaysOn);
        _item.persistScreenAlwaysOn = _tmpPersistScreenAlwaysOn != 0;
        final int _tmpPersistScreenBrightnessControl;
        _tmpPersistScreenBrightnessControl = _cursor.getInt(_cursorIndexOfPersistScreenBrightnessControl);
        _item.persistScreenBrightnessControl = _tmpPersistScreenBrightnessControl != 0;
        _item.persistScreenBrightnessLevel = _cursor.getInt(_cursorIndexOfPersistScreenBrightnessLevel);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDate);
        }
        _item.date = DateConverter.toDate(_tmp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up one row by name and package pair and returns null if none matches. For example,
  // ("Foo", null) never matches, because a NULL parameter makes app_package_name = ? unknown for
  // every row.
  @Override
  AppExtraConfig getExtraConfig(final String appName, final String appPackageName) {
    final String _sql = "select * from AppExtraConfig where app_name = ? and app_package_name = ?";
    // 2 is the number of ? placeholders. The bind indexes below must stay 1 for app_name and 2 for
    // app_package_name to match their order in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (appName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appName);
    }
    _argIndex = 2;
    if (appPackageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appPackageName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
      final int _cursorIndexOfAppPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_package_name");
      final int _cursorIndexOfStay = CursorUtil.getColumnIndexOrThrow(_cursor, "stay");
      final int _cursorIndexOfPersist = CursorUtil.getColumnIndexOrThrow(_cursor, "persist");
      final int _cursorIndexOfPersistScreenAlwaysOn = CursorUtil.getColumnIndexOrThrow(_cursor, "persist_screen_always_on");
      final int _cursorIndexOfPersistScreenBrightnessControl = CursorUtil.getColumnIndexOrThrow(_cursor, "persist_screen_brightness_control");
      final int _cursorIndexOfPersistScreenBrightnessLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "persist_screen_brightness_level");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final AppExtraConfig _result;
      if(_cursor.moveToFirst()) {
        final String _tmpAppName;
        if (_cursor.isNull(_cursorIndexOfAppName)) {
          _tmpAppName = null;
        } else {
          _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
        }
        final String _tmpAppPackageName;
        if (_cursor.isNull(_cursorIndexOfAppPackageName)) {
          _tmpAppPackageName = null;
        } else {
          _tmpAppPackageName = _cursor.getString(_cursorIndexOfAppPackageName);
        }
        _result = new AppExtraConfig(_tmpAppName,_tmpAppPackageName);
        final int _tmpStay;
        _tmpStay = _cursor.getInt(_cursorIndexOfStay);
        _result.stay = _tmpStay != 0;
        final int _tmpPersist;
        _tmpPersist = _cursor.getInt(_cursorIndexOfPersist);
        _result.persist = _tmpPersist != 0;
        final int _tmpPersistScreenAlwaysOn;
        _tmpPersistScreenAlwaysOn = _cursor.getInt(_cursorIndexOfPersistScreenAlwaysOn);
        _result.persistScreenAlwaysOn = _tmpPersistScreenAlwaysOn != 0;
        final int _tmpPersistScreenBrightnessControl;
        _tmpPersistScreenBrightnessControl = _cursor.getInt(_cursorIndexOfPersistScreenBrightnessControl);
        _result.persistScreenBrightnessControl = _tmpPersistScreenBrightnessControl != 0;
        _result.persistScreenBrightnessLevel = _cursor.getInt(_cursorIndexOfPersistScreenBrightnessLevel);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDate);
        }
        _result.date = DateConverter.toDate(_tmp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The arguments are bound once, before createLiveData, so the LiveData keeps watching the same
  // name and package for its whole life. Looking up another app needs another call.
  @Override
  LiveData<AppExtraConfig> getExtraConfigAsync(final String appName, final String appPackageName) {
    final String _sql = "select * from AppExtraConfig where app_name = ? and app_package_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (appName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appName);
    }
    _argIndex = 2;
    if (appPackageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appPackageName);
    }
    // Reruns on any change to AppExtraConfig, including changes to other apps' rows, and emits
    // null after the matching row is deleted.
    return __db.getInvalidationTracker().createLiveData(new String[]{"AppExtraConfig"}, false, new Callable<AppExtraConfig>() {
      @Override
      public AppExtraConfig call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
          final int _cursorIndexOfAppPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_package_name");
          final int _cursorIndexOfStay = CursorUtil.getColumnIndexOrThrow(_cursor, "stay");
          final int _cursorIndexOfPersist = CursorUtil.getColumnIndexOrThrow(_cursor, "persist");
          final int _cursorIndexOfPersistScreenAlwaysOn = CursorUtil.getColumnIndexOrThrow(_cursor, "persist_screen_always_on");
          final int _cursorIndexOfPersistScreenBrightnessControl = CursorUtil.getColumnIndexOrThrow(_cursor, "persist_screen_brightness_control");
          final int _cursorIndexOfPersistScreenBrightnessLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "persist_screen_brightness_level");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final AppExtraConfig _result;
          if(_cursor.moveToFirst()) {
            final String _tmpAppName;
            if (_cursor.isNull(_cursorIndexOfAppName)) {
              _tmpAppName = null;
            } else {
              _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
            }
            final String _tmpAppPackageName;
            if (_cursor.isNull(_cursorIndexOfAppPackageName)) {
              _tmpAppPackageName = null;
            } else {
              _tmpAppPackageName = _cursor.getString(_cursorIndexOfAppPackageName);
            }
            _result = new AppExtraConfig(_tmpAppName,_tmpAppPackageName);
            final int _tmpStay;
            _tmpStay = _cursor.getInt(_cursorIndexOfStay);
            _result.stay = _tmpStay != 0;
            final int _tmpPersist;
            _tmpPersist = _cursor.getInt(_cursorIndexOfPersist);
            _result.persist = _tmpPersist != 0;
            final int _tmpPersistScreenAlwaysOn;
            _tmpPersistScreenAlwaysOn = _cursor.getInt(_cursorIndexOfPersistScreenAlwaysOn);
            _result.persistScreenAlwaysOn = _tmpPersistScreenAlwaysOn != 0;
            final int _tmpPersistScreenBrightnessControl;
            _tmpPersistScreenBrightnessControl = _cursor.getInt(_cursorIndexOfPersistScreenBrightnessControl);
            _result.persistScreenBrightnessControl = _tmpPersistScreenBrightnessControl != 0;
            _result.persistScreenBrightnessLevel = _cursor.getInt(_cursorIndexOfPersistScreenBrightnessLevel);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDate);
            }
            _result.date = DateConverter.toDate(_tmp);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Watches for a row with persist = 1 whose name and package both differ from the arguments. With
  // ("A", "p.a"), a row ("B", "p.b") with persist 1 matches, but ("A", "p.b") does not, because
  // its name equals the first argument. Only the first matching row is emitted, or null when none
  // matches.
  @Override
  LiveData<AppExtraConfig> getAppExtraConfigWithPersistExcludingThisAsync(final String appName,
      final String appPackageName) {
    // A NULL argument makes its != comparison unknown for every row, so no row matches and the
    // LiveData emits null.
    final String _sql = "select * from AppExtraConfig where app_name != ? and app_package_name != ? and persist = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (appName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appName);
    }
    _argIndex = 2;
    if (appPackageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appPackageName);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"AppExtraConfig"}, false, new Callable<AppExtraConfig>() {
      @Override
      public AppExtraConfig call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
          final int _cursorIndexOfAppPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_package_name");
          final int _cursorIndexOfStay = CursorUtil.getColumnIndexOrThrow(_cursor, "stay");
          final int _cursorIndexOfPersist = CursorUtil.getColumnIndexOrThrow(_cursor, "persist");
          final int _cursorIndexOfPersistScreenAlwaysOn = CursorUtil.getColumnIndexOrThrow(_cursor, "persist_screen_always_on");
          final int _cursorIndexOfPersistScreenBrightnessControl = CursorUtil.getColumnIndexOrThrow(_cursor, "persist_screen_brightness_control");
          final int _cursorIndexOfPersistScreenBrightnessLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "persist_screen_brightness_level");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final AppExtraConfig _result;
          if(_cursor.moveToFirst()) {
            final String _tmpAppName;
            if (_cursor.isNull(_cursorIndexOfAppName)) {
              _tmpAppName = null;
            } else {
              _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
            }
            final String _tmpAppPackageName;
            if (_cursor.isNull(_cursorIndexOfAppPackageName)) {
              _tmpAppPackageName = null;
            } else {
              _tmpAppPackageName = _cursor.getString(_cursorIndexOfAppPackageName);
            }
            _result = new AppExtraConfig(_tmpAppName,_tmpAppPackageName);
            final int _tmpStay;
            _tmpStay = _cursor.getInt(_cursorIndexOfStay);
            _result.stay = _tmpStay != 0;
            final int _tmpPersist;
            _tmpPersist = _cursor.getInt(_cursorIndexOfPersist);
            _result.persist = _tmpPersist != 0;
            final int _tmpPersistScreenAlwaysOn;
            _tmpPersistScreenAlwaysOn = _cursor.getInt(_cursorIndexOfPersistScreenAlwaysOn);
            _result.persistScreenAlwaysOn = _tmpPersistScreenAlwaysOn != 0;
            final int _tmpPersistScreenBrightnessControl;
            _tmpPersistScreenBrightnessControl = _cursor.getInt(_cursorIndexOfPersistScreenBrightnessControl);
            _result.persistScreenBrightnessControl = _tmpPersistScreenBrightnessControl != 0;
            _result.persistScreenBrightnessLevel = _cursor.getInt(_cursorIndexOfPersistScreenBrightnessLevel);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDate);
            }
            _result.date = DateConverter.toDate(_tmp);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns the first row with persist = 1, or null when there is none. If several rows have the
  // flag set, the query does not fix which one comes first.
  @Override
  AppExtraConfig getPersistAppExtraConfig() {
    // persist = 1 matches only the stored value 1, which is exactly what the adapters bind for
    // true.
    final String _sql = "select * from AppExtraConfig where persist = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
      final int _cursorIndexOfAppPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_package_name");
      final int _cursorIndexOfStay = CursorUtil.getColumnIndexOrThrow(_cursor, "stay");
      final int _cursorIndexOfPersist = CursorUtil.getColumnIndexOrThrow(_cursor, "persist");
      final int _cursorIndexOfPersistScreenAlwaysOn = CursorUtil.getColumnIndexOrThrow(_cursor, "persist_screen_always_on");
      final int _cursorIndexOfPersistScreenBrightnessControl = CursorUtil.getColumnIndexOrThrow(_cursor, "persist_screen_brightness_control");
      final int _cursorIndexOfPersistScreenBrightnessLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "persist_screen_brightness_level");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final AppExtraConfig _result;
      if(_cursor.moveToFirst()) {
        final String _tmpAppName;
        if (_cursor.isNull(_cursorIndexOfAppName)) {
          _tmpAppName = null;
        } else {
          _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
        }
        final String _tmpAppPackageName;
        if (_cursor.isNull(_cursorIndexOfAppPackageName)) {
          _tmpAppPackageName = null;
        } else {
          _tmpAppPackageName = _cursor.getString(_cursorIndexOfAppPackageName);
        }
        _result = new AppExtraConfig(_tmpAppName,_tmpAppPackageName);
        final int _tmpStay;
        _tmpStay = _cursor.getInt(_cursorIndexOfStay);
        _result.stay = _tmpStay != 0;
        final int _tmpPersist;
        _tmpPersist = _cursor.getInt(_cursorIndexOfPersist);
        _result.persist = _tmpPersist != 0;
        final int _tmpPersistScreenAlwaysOn;
        _tmpPersistScreenAlwaysOn = _cursor.getInt(_cursorIndexOfPersistScreenAlwaysOn);
        _result.persistScreenAlwaysOn = _tmpPersistScreenAlwaysOn != 0;
        final int _tmpPersistScreenBrightnessControl;
        _tmpPersistScreenBrightnessControl = _cursor.getInt(_cursorIndexOfPersistScreenBrightnessControl);
        _result.persistScreenBrightnessControl = _tmpPersistScreenBrightnessControl != 0;
        _result.persistScreenBrightnessLevel = _cursor.getInt(_cursorIndexOfPersistScreenBrightnessLevel);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDate);
        }
        _result.date = DateConverter.toDate(_tmp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Watches one app's persist flag. It emits null when the pair matches no row, true or false
  // otherwise, and reruns on any change to AppExtraConfig.
  @Override
  LiveData<Boolean> getPersistAsync(final String appName, final String appPackageName) {
    // Selects a single column, so the callable reads index 0 without a name lookup.
    final String _sql = "select persist from AppExtraConfig where app_name = ? and app_package_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (appName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appName);
    }
    _argIndex = 2;
    if (appPackageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appPackageName);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"AppExtraConfig"}, false, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Boolean _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            if (_tmp == null) {
              _result = null;
            } else {
              _result = _tmp != 0;
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Same filter as getAppExtraConfigWithPersistExcludingThisAsync, reduced to a yes or no answer,
  // so callers can test for another persisting app without mapping a row.
  @Override
  LiveData<Boolean> hasExistingPersistExcludingThisAsync(final String appName,
      final String appPackageName) {
    // The CASE expression always yields exactly one row holding 1 or 0. The emitted value is
    // therefore true or false, never null. With a NULL argument the EXISTS finds nothing, so the
    // answer is false.
    final String _sql = "select case when exists (select * from AppExtraConfig where app_name != ? and app_package_name != ? and persist = 1) THEN CAST(1 AS bit) ELSE CAST(0 AS bit) END";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (appName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appName);
    }
    _argIndex = 2;
    if (appPackageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appPackageName);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"AppExtraConfig"}, false, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Boolean _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            if (_tmp == null) {
              _result = null;
            } else {
              // Any nonzero value from the CASE reads as true; in practice the query produces only
              // 1 or 0.
              _result = _tmp != 0;
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Watches one app's stay flag, with the same three states as getPersistAsync: null for no row,
  // otherwise true or false.
  @Override
  LiveData<Boolean> getStayAsync(final String appName, final String appPackageName) {
    // Like the persist query, it matches on both name and package, so a null in either argument
    // always leads to null.
    final String _sql = "select stay from AppExtraConfig where app_name = ? and app_package_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (appName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appName);
    }
    _argIndex = 2;
    if (appPackageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appPackageName);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"AppExtraConfig"}, false, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Boolean _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            if (_tmp == null) {
              _result = null;
            } else {
              _result = _tmp != 0;
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns every AppExtraConfig row with stay = 1, or an empty list when there are none. Rows are
  // in the order SQLite returns them, since the query has no ORDER BY.
  @Override
  List<AppExtraConfig> getAllStayAppExtraConfigs() {
    // stay = 1 matches only the stored 1 the adapters write for true.
    final String _sql = "select * from AppExtraConfig where stay = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
      final int _cursorIndexOfAppPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_package_name");
      final int _cursorIndexOfStay = CursorUtil.getColumnIndexOrThrow(_cursor, "stay");
      final int _cursorIndexOfPersist = CursorUtil.getColumnIndexOrThrow(_cursor, "persist");
      final int _cursorIndexOfPersistScreenAlwaysOn = CursorUtil.getColumnIndexOrThrow(_cursor, "persist_screen_always_on");
      final int _cursorIndexOfPersistScreenBrightnessControl = CursorUtil.getColumnIndexOrThrow(_cursor, "persist_screen_brightness_control");
      final int _cursorIndexOfPersistScreenBrightnessLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "persist_screen_brightness_level");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final List<AppExtraConfig> _result = new ArrayList<AppExtraConfig>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AppExtraConfig _item;
        final String _tmpAppName;
        if (_cursor.isNull(_cursorIndexOfAppName)) {
          _tmpAppName = null;
        } else {
          _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
        }
        final String _tmpAppPackageName;
        if (_cursor.isNull(_cursorIndexOfAppPackageName)) {
          _tmpAppPackageName = null;
        } else {
          _tmpAppPackageName = _cursor.getString(_cursorIndexOfAppPackageName);
        }
        _item = new AppExtraConfig(_tmpAppName,_tmpAppPackageName);
        final int _tmpStay;
        _tmpStay = _cursor.getInt(_cursorIndexOfStay);
        _item.stay = _tmpStay != 0;
        final int _tmpPersist;
        _tmpPersist = _cursor.getInt(_cursorIndexOfPersist);
        _item.persist = _tmpPersist != 0;
        final int _tmpPersistScreenAlwaysOn;
        _tmpPersistScreenAlwaysOn = _cursor.getInt(_cursorIndexOfPersistScreenAlwaysOn);
        _item.persistScreenAlwaysOn = _tmpPersistScreenAlwaysOn != 0;
        final int _tmpPersistScreenBrightnessControl;
        _tmpPersistScreenBrightnessControl = _cursor.getInt(_cursorIndexOfPersistScreenBrightnessControl);
        _item.persistScreenBrightnessControl = _tmpPersistScreenBrightnessControl != 0;
        _item.persistScreenBrightnessLevel = _cursor.getInt(_cursorIndexOfPersistScreenBrightnessLevel);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDate);
        }
        _item.date = DateConverter.toDate(_tmp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every AppIntentConfig row as a list, empty when the table is empty, with the statement
  // released before returning.
  @Override
  List<AppIntentConfig> getAllIntentConfigs() {
    final String _sql = "select * from AppIntentConfig";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
      final int _cursorIndexOfAppPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_package_name");
      final int _cursorIndexOfConfigType = CursorUtil.getColumnIndexOrThrow(_cursor, "config_type");
      final int _cursorIndexOfIntent = CursorUtil.getColumnIndexOrThrow(_cursor, "intent");
      final int _cursorIndexOfDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "delay");
      final int _cursorIndexOfBroadcastReceiver = CursorUtil.getColumnIndexOrThrow(_cursor, "broadcast_receiver");
      final int _cursorIndexOfBroadcastReceiverIntent = CursorUtil.getColumnIndexOrThrow(_cursor, "broadcast_receiver_intent");
      final int _cursorIndexOfExtra1 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra1");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final List<AppIntentConfig> _result = new ArrayList<AppIntentConfig>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AppIntentConfig _item;
        // AppIntentConfig is built with its no-argument constructor and every field is assigned
        // from the cursor, unlike AppExtraConfig, which takes name and package in its constructor.
        _item = new AppIntentConfig();
        // The id read here is the key the database stored, including keys it chose for rows
        // inserted with id 0.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfAppName)) {
          _item.appName = null;
        } else {
          _item.appName = _cursor.getString(_cursorIndexOfAppName);
        }
        if (_cursor.isNull(_cursorIndexOfAppPackageName)) {
          _item.appPackageName = null;
        } else {
          _item.appPackageName = _cursor.getString(_cursorIndexOfAppPackageName);
        }
        // configType, intent and delay come back as the same ints the adapters bound, with no
        // conversion.
        _item.configType = _cursor.getInt(_cursorIndexOfConfigType);
        _item.intent = _cursor.getInt(_cursorIndexOfIntent);
        _item.delay = _cursor.getInt(_cursorIndexOfDelay);
        if (_cursor.isNull(_cursorIndexOfBroadcastReceiver)) {
          _item.broadcastReceiver = null;
        } else {
          _item.broadcastReceiver = _cursor.getString(_cursorIndexOfBroadcastReceiver);
        }
        if (_cursor.isNull(_cursorIndexOfBroadcastReceiverIntent)) {
          _item.broadcastReceiverIntent = null;
        } else {
          _item.broadcastReceiverIntent = _cursor.getString(_cursorIndexOfBroadcastReceiverIntent);
        }
        if (_cursor.isNull(_cursorIndexOfExtra1)) {
          _item.extra1 = null;
        } else {
          _item.extra1 = _cursor.getString(_cursorIndexOfExtra1);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDate);
        }
        _item.date = DateConverter.toDate(_tmp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Filters intent configs by name and package pair. The filter returns an empty list when either
  // argument is null, because = NULL matches no row.
  @Override
  List<AppIntentConfig> getAllIntentConfigs(final String appName, final String appPackageName) {
    final String _sql = "select * from AppIntentConfig where app_name = ? and app_package_name = ?";
    // Two placeholders, bound at 1 and 2 in the same order as the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (appName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appName);
    }
    _argIndex = 2;
    if (appPackageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appPackageName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
      final int _cursorIndexOfAppPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_package_name");
      final int _cursorIndexOfConfigType = CursorUtil.getColumnIndexOrThrow(_cursor, "config_type");
      final int _cursorIndexOfIntent = CursorUtil.getColumnIndexOrThrow(_cursor, "intent");
      final int _cursorIndexOfDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "delay");
      final int _cursorIndexOfBroadcastReceiver = CursorUtil.getColumnIndexOrThrow(_cursor, "broadcast_receiver");
      final int _cursorIndexOfBroadcastReceiverIntent = CursorUtil.getColumnIndexOrThrow(_cursor, "broadcast_receiver_intent");
      final int _cursorIndexOfExtra1 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra1");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final List<AppIntentConfig> _result = new ArrayList<AppIntentConfig>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AppIntentConfig _item;
        _item = new AppIntentConfig();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfAppName)) {
          _item.appName = null;
        } else {
          _item.appName = _cursor.getString(_cursorIndexOfAppName);
        }
        if (_cursor.isNull(_cursorIndexOfAppPackageName)) {
          _item.appPackageName = null;
        } else {
          _item.appPackageName = _cursor.getString(_cursorIndexOfAppPackageName);
        }
        _item.configType = _cursor.getInt(_cursorIndexOfConfigType);
        _item.intent = _cursor.getInt(_cursorIndexOfIntent);
        _item.delay = _cursor.getInt(_cursorIndexOfDelay);
        if (_cursor.isNull(_cursorIndexOfBroadcastReceiver)) {
          _item.broadcastReceiver = null;
        } else {
          _item.broadcastReceiver = _cursor.getString(_cursorIndexOfBroadcastReceiver);
        }
        if (_cursor.isNull(_cursorIndexOfBroadcastReceiverIntent)) {
          _item.broadcastReceiverIntent = null;
        } else {
          _item.broadcastReceiverIntent = _cursor.getString(_cursorIndexOfBroadcastReceiverIntent);
        }
        if (_cursor.isNull(_cursorIndexOfExtra1)) {
          _item.extra1 = null;
        } else {
          _item.extra1 = _cursor.getString(_cursorIndexOfExtra1);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDate);
        }
        _item.date = DateConverter.toDate(_tmp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // LiveData form of the unfiltered list. It reruns on every change to AppIntentConfig and emits
  // an empty list when the table is empty.
  @Override
  LiveData<List<AppIntentConfig>> getAllIntentConfigsAsync() {
    final String _sql = "select * from AppIntentConfig";
    // The statement has no parameters but is still kept until finalize, because the callable
    // reuses it on each rerun.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"AppIntentConfig"}, false, new Callable<List<AppIntentConfig>>() {
      @Override
      public List<AppIntentConfig> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
          final int _cursorIndexOfAppPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_package_name");
          final int _cursorIndexOfConfigType = CursorUtil.getColumnIndexOrThrow(_cursor, "config_type");
          final int _cursorIndexOfIntent = CursorUtil.getColumnIndexOrThrow(_cursor, "intent");
          final int _cursorIndexOfDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "delay");
          final int _cursorIndexOfBroadcastReceiver = CursorUtil.getColumnIndexOrThrow(_cursor, "broadcast_receiver");
          final int _cursorIndexOfBroadcastReceiverIntent = CursorUtil.getColumnIndexOrThrow(_cursor, "broadcast_receiver_intent");
          final int _cursorIndexOfExtra1 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra1");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final List<AppIntentConfig> _result = new ArrayList<AppIntentConfig>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AppIntentConfig _item;
            _item = new AppIntentConfig();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfAppName)) {
              _item.appName = null;
            } else {
              _item.appName = _cursor.getString(_cursorIndexOfAppName);
            }
            if (_cursor.isNull(_cursorIndexOfAppPackageName)) {
              _item.appPackageName = null;
            } else {
              _item.appPackageName = _cursor.getString(_cursorIndexOfAppPackageName);
            }
            _item.configType = _cursor.getInt(_cursorIndexOfConfigType);
            _item.intent = _cursor.getInt(_cursorIndexOfIntent);
            _item.delay = _cursor.getInt(_cursorIndexOfDelay);
            if (_cursor.isNull(_cursorIndexOfBroadcastReceiver)) {
              _item.broadcastReceiver = null;
            } else {
              _item.broadcastReceiver = _cursor.getString(_cursorIndexOfBroadcastReceiver);
            }
            if (_cursor.isNull(_cursorIndexOfBroadcastReceiverIntent)) {
              _item.broadcastReceiverIntent = null;
            } else {
              _item.broadcastReceiverIntent = _cursor.getString(_cursorIndexOfBroadcastReceiverIntent);
            }
            if (_cursor.isNull(_cursorIndexOfExtra1)) {
              _item.extra1 = null;
            } else {
              _item.extra1 = _cursor.getString(_cursorIndexOfExtra1);
            }
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDate);
            }
            _item.date = DateConverter.toDate(_tmp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // LiveData form of the filtered list. The name and package are fixed at the time of this call,
  // and the query reruns for them whenever AppIntentConfig changes.
  @Override
  LiveData<List<AppIntentConfig>> getAllIntentConfigsAsync(final String appName,
      final String appPackageName) {
    final String _sql = "select * from AppIntentConfig where app_name = ? and app_package_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (appName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appName);
    }
    _argIndex = 2;
    if (appPackageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appPackageName);
    }
    // Watches only AppIntentConfig, so changes to AppExtraConfig for the same app do not trigger a
    // rerun.
    return __db.getInvalidationTracker().createLiveData(new String[]{"AppIntentConfig"}, false, new Callable<List<AppIntentConfig>>() {
      @Override
      public List<AppIntentConfig> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
          final int _cursorIndexOfAppPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_package_name");
          final int _cursorIndexOfConfigType = CursorUtil.getColumnIndexOrThrow(_cursor, "config_type");
          final int _cursorIndexOfIntent = CursorUtil.getColumnIndexOrThrow(_cursor, "intent");
          final int _cursorIndexOfDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "delay");
          final int _cursorIndexOfBroadcastReceiver = CursorUtil.getColumnIndexOrThrow(_cursor, "broadcast_receiver");
          final int _cursorIndexOfBroadcastReceiverIntent = CursorUtil.getColumnIndexOrThrow(_cursor, "broadcast_receiver_intent");
          final int _cursorIndexOfExtra1 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra1");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final List<AppIntentConfig> _result = new ArrayList<AppIntentConfig>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AppIntentConfig _item;
            _item = new AppIntentConfig();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfAppName)) {
              _item.appName = null;
            } else {
              _item.appName = _cursor.getString(_cursorIndexOfAppName);
            }
            if (_cursor.isNull(_cursorIndexOfAppPackageName)) {
              _item.appPackageName = null;
            } else {
              _item.appPackageName = _cursor.getString(_cursorIndexOfAppPackageName);
            }
            _item.configType = _cursor.getInt(_cursorIndexOfConfigType);
            _item.intent = _cursor.getInt(_cursorIndexOfIntent);
            _item.delay = _cursor.getInt(_cursorIndexOfDelay);
            if (_cursor.isNull(_cursorIndexOfBroadcastReceiver)) {
              _item.broadcastReceiver = null;
            } else {
              _item.broadcastReceiver = _cursor.getString(_cursorIndexOfBroadcastReceiver);
            }
            if (_cursor.isNull(_cursorIndexOfBroadcastReceiverIntent)) {
              _item.broadcastReceiverIntent = null;
            } else {
              _item.broadcastReceiverIntent = _cursor.getString(_cursorIndexOfBroadcastReceiverIntent);
            }
            if (_cursor.isNull(_cursorIndexOfExtra1)) {
              _item.extra1 = null;
            } else {
              _item.extra1 = _cursor.getString(_cursorIndexOfExtra1);
            }
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDate);
            }
            _item.date = DateConverter.toDate(_tmp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns an empty list: this class calls DateConverter only through static methods, so it has
  // no converter object that would have to be supplied.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
