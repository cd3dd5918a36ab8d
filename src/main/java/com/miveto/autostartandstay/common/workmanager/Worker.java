/*
 * Static helpers that start the package-list job through WorkManager, but only when no copy is
 * already pending. startUpdateAppListDbWorker first calls isMyWorkerRunning, which blocks on the
 * WorkInfo future for the tag. It enqueues a new one-time request only when no work with that tag
 * is running or enqueued.
 */
package com.miveto.autostartandstay.common.workmanager;

import android.content.Context;
import android.util.Log;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class Worker {
  private static final String TAG = Worker.class.getSimpleName();

  /**
   * Try to get the applist from the PackageManager and store it on a Room Database
   */
  public static void startUpdateAppListDbWorker(Context context) {
    if (isMyWorkerRunning(context, UpdateAppListDbWorker.WORKER_TAG)) {
      Log.w(TAG, "Work manager: tag already scheduled, skipping " + UpdateAppListDbWorker.WORKER_TAG);
      return;
    }

    OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(UpdateAppListDbWorker.class)
      .addTag(UpdateAppListDbWorker.WORKER_TAG)
      .build();
    // The request is both tagged and named with WORKER_TAG. REPLACE can only hit a prior unique
    // work of that name that the check above did not find running or enqueued, such as a finished
    // one.
    WorkManager.getInstance(context).beginUniqueWork(UpdateAppListDbWorker.WORKER_TAG, ExistingWorkPolicy.REPLACE, workRequest).enqueue();
  }

  /**
   * This should be a blocking method
   */
  public static boolean isMyWorkerRunning(Context context, String tag) {
    ListenableFuture<List<WorkInfo>> statuses = WorkManager.getInstance(context).getWorkInfosByTag(tag);
    try {
      boolean running = false;
      // get() blocks until WorkManager answers; an empty list leaves the result false.
      List<WorkInfo> workInfoList = statuses.get();
      for (WorkInfo workInfo : workInfoList) {
        WorkInfo.State state = workInfo.getState();
        // Any single RUNNING or ENQUEUED entry makes the result true.
        running |= (state == WorkInfo.State.RUNNING);
        running |= (state == WorkInfo.State.ENQUEUED);
      }
      return running;
    } catch (ExecutionException e) {
      e.printStackTrace();
      // A failed lookup counts as not running, so the caller goes on to enqueue.
      return false;
    } catch (InterruptedException e) {
      e.printStackTrace();
      return false;
    }
  }
}
