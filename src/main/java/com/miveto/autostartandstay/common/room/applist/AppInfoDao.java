/*
 * Reads and writes rows of the AppInfo table through the RoomDatabase it is given. Every read goes
 * through read, which turns each cursor row into a new AppInfo by column name. Every write goes
 * through execute, which binds string arguments and runs one statement in its own transaction, off
 * the main thread. getAllAsync hands read to the invalidation tracker, so its LiveData re-runs the
 * sorted query each time AppInfo changes.
 */
package com.miveto.autostartandstay.common.room.applist;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries of the AppInfo table, written by hand (no Room processor runs here).
 */
public class AppInfoDao {
    private final RoomDatabase db;

    AppInfoDao(RoomDatabase db) {
        this.db = db;
    }

    /**
     * Returns null when no row has this package name. package_name is the table's primary key, so
     * the list holds at most one row.
     */
    AppInfo getAppInfo(String packageName) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from AppInfo where package_name = ?", 1);
        query.bindString(1, packageName);
        List<AppInfo> list = read(query);
        return list.isEmpty() ? null : list.get(0);
    }

    LiveData<List<AppInfo>> getAllAsync() {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from AppInfo order by label collate nocase", 0);
        // The callable re-runs the same acquired query each time the tracker reports a change to
        // AppInfo.
        return db.getInvalidationTracker().createLiveData(new String[]{"AppInfo"}, false, () -> read(query));
    }

    void insert(AppInfo appInfo) {
        // OR REPLACE makes inserting an existing package_name replace that row, so this call also
        // updates a label.
        execute("INSERT OR REPLACE INTO `AppInfo` (`package_name`,`label`) VALUES (?,?)", appInfo.packageName, appInfo.label);
    }

    void delete(String packageName) {
        execute("delete from AppInfo where package_name = ?", packageName);
    }

    private List<AppInfo> read(RoomSQLiteQuery query) {
        List<AppInfo> result = new ArrayList<>();
        // The cursor is closed in the finally block whatever the loop does.
        final Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            while (cursor.moveToNext()) {
                AppInfo appInfo = new AppInfo();
                appInfo.packageName = cursor.getString(cursor.getColumnIndexOrThrow("package_name"));
                appInfo.label = cursor.getString(cursor.getColumnIndexOrThrow("label"));
                result.add(appInfo);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private void execute(String sql, String... args) {
        // Room throws here on the main thread unless the database was built to allow main-thread
        // queries.
        db.assertNotMainThread();
        SupportSQLiteStatement stmt = db.compileStatement(sql);
        for (int i = 0; i < args.length; i++) {
            // Statement parameters count from 1, so args[0] binds to the first ?. A null argument,
            // such as a null label, binds SQL NULL.
            if (args[i] == null) stmt.bindNull(i + 1);
            else stmt.bindString(i + 1, args[i]);
        }
        db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
