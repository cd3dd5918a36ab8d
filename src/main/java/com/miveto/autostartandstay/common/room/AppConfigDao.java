/*
 * Room DAO over the three tables. It offers plain insert, delete and update per entity, a few
 * transactional helpers, and reads that come either as direct results, which Room will not run on
 * the main thread, or as LiveData that Room refreshes when the queried tables change. Extra
 * configs are keyed by app name plus package. Intent configs refer to an app through the same two
 * columns with no foreign key, so a delete in one table leaves the other untouched.
 */
package com.miveto.autostartandstay.common.room;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import java.util.List;

/**
 * Queries of the AppConfigDatabase. AppConfigDao_Impl implements the abstract members.
 */
@Dao
public abstract class AppConfigDao {

    /**
     * REPLACE: inserting an extra config whose name and package already exist overwrites that row;
     * for settings and intent configs it matters only when the object carries an existing id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract void insert(AndsySettings andsySettings);
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract void insert(AppExtraConfig appExtraConfig);
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract void insert(AppIntentConfig appIntentConfig);

    @Delete
    abstract void delete(AndsySettings andsySettings);
    @Delete
    abstract void delete(AppExtraConfig appExtraConfig);
    @Delete
    abstract void delete(AppIntentConfig appIntentConfig);

    @Update
    abstract void update(AndsySettings andsySettings);
    @Update
    abstract void update(AppExtraConfig appExtraConfig);
    /**
     * With REPLACE, an update that breaks a uniqueness constraint removes the conflicting row
     * instead of failing.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract void update(AppIntentConfig appIntentConfig);

    /** Writes an app's extra config together with its first intent config. */
    @Transaction
    void insert(AppExtraConfig extra, AppIntentConfig intent) {
        // Both inserts share one transaction, so if the intent insert throws, the extra insert is
        // rolled back as well.
        insert(extra);
        insert(intent);
    }

    /** Removes the extra configs of apps that neither stay nor persist and have no intent config. */
    @Transaction
    public void deleteEmpty() {
        // Runs one intent-config query per extra config, with the reads and deletes inside a
        // single transaction.
        for (AppExtraConfig extra : getExtraConfigs()) {
            // Persist or stay keeps an app even with no intent configs; only stay false, persist
            // false and zero intent rows deletes it.
            if (!extra.stay && !extra.persist && getAllIntentConfigs(extra.appName, extra.appPackageName).isEmpty())
                delete(extra);
        }
    }

    /**
     * Matches on the package alone, so every extra config of that package goes, whatever its app
     * name, and its intent configs remain.
     */
    @Query("delete from AppExtraConfig WHERE app_package_name = :appPackageName")
    abstract void delete(String appPackageName);

    /**
     * Clears intent configs only; settings and extra configs are left as they are.
     */
    @Query("delete from AppIntentConfig")
    abstract void deleteAll();

    /**
     * Single-object reads take the first row of the table, or null when it is empty.
     */
    @Query("select * from AndsySettings")
    abstract LiveData<AndsySettings> getAndsySettingsAsync();
    @Query("select * from AndsySettings")
    abstract AndsySettings getAndsySettings();
    /**
     * With no settings row the LiveData value is null, not false.
     */
    @Query("select andsy_monitor_task_persist_enable from AndsySettings")
    abstract LiveData<Boolean> isAndsyPersistMonitorTaskEnabledAsync();
    @Query("select andsy_monitor_task_stay_enable from AndsySettings")
    abstract LiveData<Boolean> isAndsyStayMonitorTaskEnabledAsync();

    @Query("select * from AppExtraConfig")
    abstract LiveData<List<AppExtraConfig>> getExtraConfigsAsync();
    @Query("select * from AppExtraConfig")
    abstract List<AppExtraConfig> getExtraConfigs();
    @Query("select * from AppExtraConfig where app_name = :appName and app_package_name = :appPackageName")
    abstract AppExtraConfig getExtraConfig(String appName, String appPackageName);
    @Query("select * from AppExtraConfig where app_name = :appName and app_package_name = :appPackageName")
    abstract LiveData<AppExtraConfig> getExtraConfigAsync(String appName, String appPackageName);
    /**
     * Both columns must differ, so a row sharing only this app's name or only its package is also
     * left out; the LiveData holds the first match or null.
     */
    @Query("select * from AppExtraConfig where app_name != :appName and app_package_name != :appPackageName and persist = 1")
    abstract LiveData<AppExtraConfig> getAppExtraConfigWithPersistExcludingThisAsync(String appName, String appPackageName);
    /**
     * Returns the first row with persist set, or null; with several such rows, the one returned is
     * whichever SQLite yields first.
     */
    @Query("select * from AppExtraConfig where persist = 1")
    abstract AppExtraConfig getPersistAppExtraConfig();
    @Query("select persist from AppExtraConfig where app_name = :appName and app_package_name = :appPackageName")
    abstract LiveData<Boolean> getPersistAsync(String appName, String appPackageName);
    /**
     * Same filter as getAppExtraConfigWithPersistExcludingThisAsync, reduced to a true or false
     * flag.
     */
    @Query("select case when exists (select * from AppExtraConfig where app_name != :appName and app_package_name != :appPackageName and persist = 1) THEN CAST(1 AS bit) ELSE CAST(0 AS bit) END")
    abstract LiveData<Boolean> hasExistingPersistExcludingThisAsync(String appName, String appPackageName);
    @Query("select stay from AppExtraConfig where app_name = :appName and app_package_name = :appPackageName")
    abstract LiveData<Boolean> getStayAsync(String appName, String appPackageName);
    @Query("select * from AppExtraConfig where stay = 1")
    abstract List<AppExtraConfig> getAllStayAppExtraConfigs();

    @Query("select * from AppIntentConfig")
    abstract List<AppIntentConfig> getAllIntentConfigs();
    /**
     * Name and package must both match; rows holding a null name or package never match, because
     * SQL equality with null is not true.
     */
    @Query("select * from AppIntentConfig where app_name = :appName and app_package_name = :appPackageName")
    abstract List<AppIntentConfig> getAllIntentConfigs(String appName, String appPackageName);
    @Query("select * from AppIntentConfig")
    abstract LiveData<List<AppIntentConfig>> getAllIntentConfigsAsync();
    @Query("select * from AppIntentConfig where app_name = :appName and app_package_name = :appPackageName")
    abstract LiveData<List<AppIntentConfig>> getAllIntentConfigsAsync(String appName, String appPackageName);
}
