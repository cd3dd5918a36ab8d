package com.miveto.autostartandstay.common.room.applist;

import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Wraps AppInfoDao like AppConfigRepository wraps its DAO: methods without the Async suffix run on
 * the caller's thread, the ...Async writers on AsyncTask's serial executor.
 */
public class AppListRepository {

    private AppInfoDao appInfoDao;

    public AppListRepository(final Context context) {
        appInfoDao = AppListDatabase.getDatabase(context).appInfoDao();
    }

    public AppInfo getAppInfo(String packageName) {
        return appInfoDao.getAppInfo(packageName);
    }

    /** All stored apps, sorted by label; Room re-queries when the table changes. */
    public LiveData<List<AppInfo>> getAllAppInfosAsync() {
        return appInfoDao.getAllAsync();
    }

    public void insert(AppInfo appInfo) {
        appInfoDao.insert(appInfo);
    }

    public void deleteAsync(String packageName) {
        AsyncTask.execute(() -> appInfoDao.delete(packageName));
    }
}
