package com.miveto.autostartandstay.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.room.RoomDatabase;
import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import com.miveto.autostartandstay.common.room.AppConfigDatabase;
import com.miveto.autostartandstay.common.room.applist.AppListDatabase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.Callable;

/** Shared steps of the common package's tests. */
public class AndsyTestSupport {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Room refuses the main thread, so test data goes in and out on a worker thread. */
    public static <T> T background(Callable<T> work) throws Exception {
        Object[] result = new Object[1];
        Exception[] error = new Exception[1];
        Thread thread = new Thread(() -> {
            try {
                result[0] = work.call();
            } catch (Exception e) {
                error[0] = e;
            }
        });
        thread.start();
        thread.join();
        if (error[0] != null) throw error[0];
        @SuppressWarnings("unchecked") T t = (T) result[0];
        return t;
    }

    /** Installs a package with a launcher activity. */
    /** Sends the broadcast, lets the receivers run and waits for AppBroadcastReceiver's worker threads. */
    public static void deliver(Intent intent) throws InterruptedException {
        app().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        awaitReceiverThreads();
    }

    public static void awaitReceiverThreads() throws InterruptedException {
        Thread.sleep(50);
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : entry.getValue()) {
                if (frame.getClassName().startsWith(AppBroadcastReceiver.class.getName())) {
                    entry.getKey().join(20000);
                    break;
                }
            }
        }
    }

    /** Idles the main looper until the condition holds, for up to 20 s of real time. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** The singletons outlive a test in Robolectric: each test starts with fresh ones. */
    public static void reset() {
        for (Class<?> db : new Class<?>[]{AppConfigDatabase.class, AppListDatabase.class}) {
            RoomDatabase instance = ReflectionHelpers.getStaticField(db, "INSTANCE");
            if (instance != null) instance.close();
            ReflectionHelpers.setStaticField(db, "INSTANCE", null);
        }
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
    }
}
