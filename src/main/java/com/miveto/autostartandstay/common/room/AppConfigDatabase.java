/*
 * Room database for the config tables and service settings, opened once per process through a
 * lazily built singleton.
 */
package com.miveto.autostartandstay.common.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.miveto.autostartandstay.common.room.converter.DateConverter;

/**
 * The app's configs and service settings. Room builds the hand-written AppConfigDatabase_Impl,
 * in a file of its own beside the older DatabaseHandler's.
 */
@Database(entities = {AndsySettings.class, AppExtraConfig.class, AppIntentConfig.class}, version = 1, exportSchema = false)
@TypeConverters(DateConverter.class)
public abstract class AppConfigDatabase extends RoomDatabase {

    private static final String DATABASE_NAME = "andsy_app_config.db";
    // volatile so that the double-checked locking in getDatabase publishes a fully built instance
    // to other threads.
    private static volatile AppConfigDatabase INSTANCE;

    public abstract AppConfigDao appConfigDao();

    public static AppConfigDatabase getDatabase(final Context context) {
        if (INSTANCE == null) {
            synchronized (AppConfigDatabase.class) {
                if (INSTANCE == null) {
                    // Uses the application context so the singleton does not hold an Activity; the
                    // context passed on any later call is ignored.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppConfigDatabase.class, DATABASE_NAME).build();
                }
            }
        }
        return INSTANCE;
    }
}
