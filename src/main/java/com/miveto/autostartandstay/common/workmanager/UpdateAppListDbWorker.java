/*
 * Background job that copies installed, non-system packages into the app-list Room store while an
 * ongoing notification is shown. doWork runs three steps in order: it posts the notification,
 * scans PackageManager and inserts packages not already stored, then cancels the notification.
 * showNotification and cancelNotification share NOTIFICATION_ID, so the cancel removes the
 * notification posted earlier. The job reports success whatever the scan finds. It only adds rows,
 * so packages already present keep their stored entry.
 */
package com.miveto.autostartandstay.common.workmanager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.WorkerParameters;

import com.miveto.autostartandstay.common.R;
import com.miveto.autostartandstay.common.room.applist.AppInfo;
import com.miveto.autostartandstay.common.room.applist.AppListRepository;
import com.miveto.autostartandstay.common.utils.Tools;

import java.util.HashSet;
import java.util.List;

public class UpdateAppListDbWorker extends androidx.work.Worker {
  public static final String WORKER_TAG = "UpdateAppListDbWorker";

  private static final String TAG = UpdateAppListDbWorker.class.getSimpleName();

  /**
   * Used by both notify and cancel; if it changed in only one place, the progress notification
   * would stay on screen.
   */
  private static final int NOTIFICATION_ID = 5555;
  private static final String CHANNEL_ID = UpdateAppListDbWorker.class.getSimpleName() + "Channel";
  private static final String CHANNEL_NAME = UpdateAppListDbWorker.class.getSimpleName();

  public UpdateAppListDbWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
    super(context, workerParams);
  }

  @NonNull
  @Override
  public Result doWork() {
    // Runs first so the user sees activity during the package scan; if no NotificationManager is
    // available, the scan still proceeds.
    showNotification();
    // False, so system packages are left out of the stored list.
    updateAppListRepository(false);

    cancelNotification();
    return Result.success();
  }

  private void showNotification() {
    NotificationManager notificationManager = (NotificationManager)
      getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

    if (notificationManager == null) {
      Log.e(TAG, "notificationManager null: cannot display notification");
      return;
    }

    // From API 26 a notification must name an existing channel; creating a channel with an ID that
    // already exists does not fail, so each run can call this.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
      channel.enableLights(false);
      notificationManager.createNotificationChannel(channel);
    }

    notificationManager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
      .setContentTitle(getApplicationContext().getResources().getString(R.string.notif_get_app_list_title))
      .setContentText(getApplicationContext().getResources().getString(R.string.notif_get_app_list_text))
      .setProgress(0, 0, true)
      .setSmallIcon(R.drawable.ic_launcher_foreground)
      .build()
    );
  }

  private void cancelNotification() {
    NotificationManager notificationManager = (NotificationManager)
      getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
    if (notificationManager == null) {
      Log.e(TAG, "notificationManager null: cannot cancel notification");
      return;
    }
    notificationManager.cancel(NOTIFICATION_ID);
  }

  /**
   * Reads every installed package with metadata and skips duplicates and, unless
   * withSystemPackages is true, system packages. For each remaining package the repository does
   * not return yet, it inserts an AppInfo holding the package name and label.
   */
  private void updateAppListRepository(boolean withSystemPackages) {
    AppListRepository appListRepository = new AppListRepository(getApplicationContext());

    List<PackageInfo> packList = getApplicationContext().getPackageManager()
      .getInstalledPackages(PackageManager.GET_META_DATA);

    HashSet<String> packagesHashSet = new HashSet<>();

    for (PackageInfo packInfo : packList) {
      final String packageName = packInfo.packageName;

      // A package name already seen is skipped; it is recorded before the system check, so a
      // system package skipped once is also skipped on repeats.
      if (packagesHashSet.contains(packageName))
        continue;

      packagesHashSet.add(packageName);

      if (!withSystemPackages && Tools.isSystemPackage(packInfo))
        continue;

      String name = Tools.getApplicationLabel(packageName, getApplicationContext(), 0);

      AppInfo newAppInfo = new AppInfo();
      newAppInfo.packageName = packageName;
      newAppInfo.label = name;

      // Check if an appInfo with this same packageName exists, and if it does - skip insertion
      AppInfo selected = appListRepository.getAppInfo(packageName);
      // Inserts only when the lookup finds no row for this name, so existing entries and their
      // labels are not rewritten here.
      if (selected == null || !selected.packageName.equals(newAppInfo.packageName)) {
        appListRepository.insert(newAppInfo);
      }
    }
  }
}
