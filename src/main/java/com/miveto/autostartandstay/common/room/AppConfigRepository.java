/*
 * Exposes reads and writes for the per-app settings tables through a single DAO taken from the
 * app's Room database. Most operations come in pairs: a plain method that runs the DAO call on the
 * caller's thread, and an Async method that hands the work to a small static AsyncTask and returns
 * at once with no result or callback. LiveData getters cover the async read side, so observers see
 * the effect of these background writes. Each insert and update path stamps the record's date with
 * the current time before the DAO call.
 */
package com.miveto.autostartandstay.common.room;

import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import java.util.Calendar;
import java.util.List;

public class AppConfigRepository {

    /**
     * The one DAO reference this repository holds; each task below receives this reference rather
     * than the repository itself.
     */
    private AppConfigDao appConfigDao;

    /**
     * Looks up the database through its static getDatabase factory; the DAO is fetched once here
     * and reused for every later call.
     */
    public AppConfigRepository(final Context context)
    {
        AppConfigDatabase db = AppConfigDatabase.getDatabase(context);
        appConfigDao = db.appConfigDao();
    }

    /**
     * Runs the DAO's deleteEmpty on a background thread; which rows count as empty is decided by
     * the DAO query, not here.
     */
    public void deleteEmpty() {
        new deleteEmptyAsyncTask(appConfigDao).execute();
    }
    /**
     * Blocking counterpart of deleteAsync(String); it runs on whatever thread calls it.
     */
    public void delete(String packageName) {
        appConfigDao.delete(packageName);
    }
    public void deleteAsync(String packageName) {
        new deleteByPackageNameAsyncTask(appConfigDao).execute(packageName);
    }

    /**
     * Synchronous read, so the caller chooses the thread; the LiveData variant below is re-emitted
     * by Room whenever the queried table changes.
     */
    public AndsySettings getAndsySettings() {
        return appConfigDao.getAndsySettings();
    }
    public LiveData<AndsySettings> getAndsySettingsAsync() {
        return appConfigDao.getAndsySettingsAsync();
    }
    public LiveData<Boolean> isAndsyPersistMonitorTaskEnabledAsync() {
        return appConfigDao.isAndsyPersistMonitorTaskEnabledAsync();
    }
    public LiveData<Boolean> isAndsyStayMonitorTaskEnabledAsync() {
        return appConfigDao.isAndsyStayMonitorTaskEnabledAsync();
    }
    /**
     * The date on the passed object is set later on the worker thread, so the caller's object is
     * changed after this method has returned.
     */
    public void insertAsync(AndsySettings andsySettings) {
        new insertAndsySettingAsyncTask(appConfigDao).execute(andsySettings);
    }
    public void updateAsync(AndsySettings andsySettings) {
        new updateAndsySettingAsyncTask(appConfigDao).execute(andsySettings);
    }

    public List<AppIntentConfig> getAllAppIntentConfigs() {
        return appConfigDao.getAllIntentConfigs();
    }
    public LiveData<List<AppIntentConfig>> getAllAppIntentConfigsAsync() {
        return appConfigDao.getAllIntentConfigsAsync();
    }
    public LiveData<List<AppIntentConfig>> getAllAppIntentConfigsAsync(String appName, String appPackageName) {
        return appConfigDao.getAllIntentConfigsAsync(appName, appPackageName);
    }
    /**
     * The date is overwritten with the write time, replacing the construction time set by
     * AppIntentConfig's constructors.
     */
    public void insert(AppIntentConfig appIntentConfig) {
        appIntentConfig.date = Calendar.getInstance().getTime();
        appConfigDao.insert(appIntentConfig);
    }
    /**
     * Unlike insert(AppIntentConfig), the task behind this also creates the app's AppExtraConfig
     * row when none exists yet.
     */
    public void insertAsync(AppIntentConfig appIntentConfig) {
        new insertIntentConfigAsyncTask(appConfigDao).execute(appIntentConfig);
    }
    public void update(AppIntentConfig appIntentConfig) {
        appIntentConfig.date = Calendar.getInstance().getTime();
        appConfigDao.update(appIntentConfig);
    }
    public void updateAsync(AppIntentConfig appIntentConfig) {
        new updateIntentConfigAsyncTask(appConfigDao).execute(appIntentConfig);
    }
    public void deleteAsync(AppIntentConfig appIntentConfig) {
        new deleteIntentConfigAsyncTask(appConfigDao).execute(appIntentConfig);
    }
    /**
     * The task's parameter type is AppIntentConfig, but it is executed with no arguments and
     * ignores them.
     */
    public void deleteAllIntentsAsync(){
        new deleteAllIntentConfigsAsyncTask(appConfigDao).execute();
    }

    public LiveData<List<AppExtraConfig>> getExtraConfigsAsync() { return appConfigDao.getExtraConfigsAsync(); }
    public AppExtraConfig getExtraConfig(String appName, String appPackageName) {
        return appConfigDao.getExtraConfig(appName, appPackageName);
    }
    public LiveData<AppExtraConfig> getExtraConfigAsync(String appName, String appPackageName) {
        return appConfigDao.getExtraConfigAsync(appName, appPackageName);
    }
    /**
     * The name and package pair identifies the row to leave out of the persist lookup; the query
     * itself lives in the DAO.
     */
    public LiveData<AppExtraConfig> getAppExtraConfigWithPersistExcludingThisAsync(String appName, String appPackageName) {
        return appConfigDao.getAppExtraConfigWithPersistExcludingThisAsync(appName, appPackageName);
    }
    public AppExtraConfig getPersistAppExtraConfig() { return appConfigDao.getPersistAppExtraConfig(); }
    public LiveData<Boolean> getPersistConfigAsync(String appName, String appPackageName) {
        return appConfigDao.getPersistAsync(appName, appPackageName);
    }
    public LiveData<Boolean> hasExistingPersistExcludingThisAsync(String appName, String appPackageName) {
        return appConfigDao.hasExistingPersistExcludingThisAsync(appName, appPackageName);
    }
    public LiveData<Boolean> getStayConfigAsync(String appName, String appPackageName) {
        return appConfigDao.getStayAsync(appName, appPackageName);
    }
    public List<AppExtraConfig> getAllStayAppExtraConfigs() {
        return appConfigDao.getAllStayAppExtraConfigs();
    }
    /**
     * Same date stamping as insert(AppIntentConfig), applied to the composite-key extra config
     * row.
     */
    public void insert(AppExtraConfig appExtraConfig) {
        appExtraConfig.date = Calendar.getInstance().getTime();
        appConfigDao.insert(appExtraConfig);
    }
    public void insertAsync(AppExtraConfig appExtraConfig) {
        new insertExtraConfigAsyncTask(appConfigDao).execute(appExtraConfig);
    }
    public void update(AppExtraConfig appExtraConfig) {
        appExtraConfig.date = Calendar.getInstance().getTime();
        appConfigDao.update(appExtraConfig);
    }
    public void updateAsync(AppExtraConfig appExtraConfig) {
        new updateExtraConfigAsyncTask(appConfigDao).execute(appExtraConfig);
    }
    /**
     * Removes only the extra config row passed in; any intent configs for that app are left to the
     * DAO and schema to handle.
     */
    public void deleteAsync(AppExtraConfig appExtraConfig) {
        new deleteExtraConfigAsyncTask(appConfigDao).execute(appExtraConfig);
    }

    // ======================= AsyncTasks ===========================

    private static class deleteEmptyAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * Each task class keeps only the DAO; being static, none holds a reference to the
         * enclosing repository.
         */
        private AppConfigDao appConfigDao;

        deleteEmptyAsyncTask(AppConfigDao asyncTaskDao)
        {
            appConfigDao = asyncTaskDao;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            appConfigDao.deleteEmpty();
            return null;
        }
    }
    private static class deleteByPackageNameAsyncTask extends AsyncTask<String, Void, Void> {
        private AppConfigDao appConfigDao;

        deleteByPackageNameAsyncTask(AppConfigDao asyncTaskDao)
        {
            appConfigDao = asyncTaskDao;
        }

        @Override
        protected Void doInBackground(final String... params) {
            // Only params[0] is read, so execute must receive at least one package name;
            // deleteAsync always passes exactly one.
            appConfigDao.delete(params[0]);
            return null;
        }
    }

    private static class insertAndsySettingAsyncTask extends AsyncTask<AndsySettings, Void, Void> {
        private AppConfigDao appConfigDao;

        insertAndsySettingAsyncTask(AppConfigDao asyncTaskDao)
        {
            appConfigDao = asyncTaskDao;
        }

        @Override
        protected Void doInBackground(final AndsySettings... params) {
            // Stamped here on the worker thread, so the stored date is the time the task ran, not
            // the time insertAsync was called.
            params[0].date = Calendar.getInstance().getTime();
            appConfigDao.insert(params[0]);
            return null;
        }
    }
    private static class updateAndsySettingAsyncTask extends AsyncTask<AndsySettings, Void, Void> {
        private AppConfigDao appConfigDao;

        updateAndsySettingAsyncTask(AppConfigDao asyncTaskDao)
        {
            appConfigDao = asyncTaskDao;
        }

        @Override
        protected Void doInBackground(final AndsySettings... params) {
            params[0].date = Calendar.getInstance().getTime();
            appConfigDao.update(params[0]);
            return null;
        }
    }

    private static class insertIntentConfigAsyncTask extends AsyncTask<AppIntentConfig, Void, Void> {
        private AppConfigDao appConfigDao;

        insertIntentConfigAsyncTask(AppConfigDao asyncTaskDao)
        {
            appConfigDao = asyncTaskDao;
        }

        @Override
        protected Void doInBackground(final AppIntentConfig... params) {
            // Only the first argument is handled; any further configs passed to execute are
            // ignored.
            AppIntentConfig appIntentConfig = params[0];
            // Check if the extra config exists for this app
            AppExtraConfig appExtraConfig = appConfigDao.getExtraConfig(appIntentConfig.appName, appIntentConfig.appPackageName);
            // Set before the branch so the intent row carries the current time on both the
            // create-parent and the plain-insert path.
            appIntentConfig.date = Calendar.getInstance().getTime();
            // Example: the first rule added for an app finds no extra config, so a default row
            // (stay and persist off, brightness 50) is built and inserted together with the rule.
            if (appExtraConfig==null) {
                // If it doesnt exist, create it and insert it
                appExtraConfig = new AppExtraConfig(appIntentConfig.appName, appIntentConfig.appPackageName);
                // Both rows go to the DAO in one call.
                appConfigDao.insert(appExtraConfig, appIntentConfig);
            } else {
                // An existing parent row is left as it is; only the intent row is written.
                appConfigDao.insert(appIntentConfig);
            }
            return null;
        }
    }
    private static class updateIntentConfigAsyncTask extends AsyncTask<AppIntentConfig, Void, Void> {
        private AppConfigDao appConfigDao;

        updateIntentConfigAsyncTask(AppConfigDao asyncTaskDao)
        {
            appConfigDao = asyncTaskDao;
        }

        @Override
        protected Void doInBackground(final AppIntentConfig... params) {
            params[0].date = Calendar.getInstance().getTime();
            appConfigDao.update(params[0]);
            return null;
        }
    }
    private static class deleteIntentConfigAsyncTask extends AsyncTask<AppIntentConfig, Void, Void> {
        private AppConfigDao appConfigDao;

        deleteIntentConfigAsyncTask(AppConfigDao asyncTaskDao)
        {
            appConfigDao = asyncTaskDao;
        }

        @Override
        protected Void doInBackground(final AppIntentConfig... params) {
            appConfigDao.delete(params[0]);
            return null;
        }
    }
    private static class deleteAllIntentConfigsAsyncTask extends AsyncTask<AppIntentConfig, Void, Void> {
        private AppConfigDao appConfigDao;

        deleteAllIntentConfigsAsyncTask(AppConfigDao asyncTaskDao)
        {
            appConfigDao = asyncTaskDao;
        }

        /**
         * Calls the DAO's deleteAll without reading params, which is why deleteAllIntentsAsync can
         * execute it with none.
         */
        @Override
        protected Void doInBackground(final AppIntentConfig... params) {
            appConfigDao.deleteAll();
            return null;
        }
    }

    private static class insertExtraConfigAsyncTask extends AsyncTask<AppExtraConfig, Void, Void> {
        /**
         * Same role as the appConfigDao fields in the other tasks, only named differently.
         */
        private  AppConfigDao asyncTaskDao;

        insertExtraConfigAsyncTask(AppConfigDao asyncTaskDao)
        {
            this.asyncTaskDao = asyncTaskDao;
        }

        @Override
        protected Void doInBackground(final AppExtraConfig... params) {
            // Overwrites the date set by AppExtraConfig's constructor with the time this task
            // runs.
            params[0].date = Calendar.getInstance().getTime();
            asyncTaskDao.insert(params[0]);
            return null;
        }
    }
    private static class updateExtraConfigAsyncTask extends AsyncTask<AppExtraConfig, Void, Void> {
        private  AppConfigDao asyncTaskDao;

        updateExtraConfigAsyncTask(AppConfigDao asyncTaskDao)
        {
            this.asyncTaskDao = asyncTaskDao;
        }

        @Override
        protected Void doInBackground(final AppExtraConfig... params) {
            params[0].date = Calendar.getInstance().getTime();
            asyncTaskDao.update(params[0]);
            return null;
        }
    }
    private static class deleteExtraConfigAsyncTask extends AsyncTask<AppExtraConfig, Void, Void> {
        private  AppConfigDao asyncTaskDao;
        deleteExtraConfigAsyncTask(AppConfigDao asyncTaskDao) {
            this.asyncTaskDao = asyncTaskDao;
        }
        @Override
        protected Void doInBackground(final AppExtraConfig... params) {
            // Deletes by the entity passed, so Room matches it on the appName and appPackageName
            // primary key.
            asyncTaskDao.delete(params[0]);
            return null;
        }
    }
}
