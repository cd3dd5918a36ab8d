package com.miveto.autostartandstay.common.room.applist;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The list of installed apps that UpdateAppListDbWorker fills, in a file of its own. Room builds
 * the hand-written AppListDatabase_Impl.
 */
@Database(entities = {AppInfo.class}, version = 1, exportSchema = false)
public abstract class AppListDatabase extends RoomDatabase {

    private static final String DATABASE_NAME = "andsy_app_list.db";
    private static volatile AppListDatabase INSTANCE;

    public abstract AppInfoDao appInfoDao();

    public static AppListDatabase getDatabase(final Context context) {
        if (INSTANCE == null) {
            synchronized (AppListDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppListDatabase.class, DATABASE_NAME).build();
                }
            }
        }
        return INSTANCE;
    }
}
