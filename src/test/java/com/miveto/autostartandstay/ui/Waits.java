package com.miveto.autostartandstay.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** Room runs its work on other threads: the tests wait for it and read it off the main thread. */
public final class Waits {
    private Waits() {
    }

    public static void until(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /** Runs a Room call on a worker thread (Room refuses the main thread) and returns its result. */
    public static <T> T query(Callable<T> call) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(call).get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            executor.shutdown();
        }
    }

    /** Each test has new files; the singletons of Room and WorkManager must not keep the previous test's. */
    public static void reset() throws Exception {
        for (String name : new String[]{"com.miveto.autostartandstay.common.room.AppConfigDatabase",
                "com.miveto.autostartandstay.common.room.applist.AppListDatabase"}) {
            Field f = Class.forName(name).getDeclaredField("INSTANCE");
            f.setAccessible(true);
            Object db = f.get(null);
            if (db != null) ((androidx.room.RoomDatabase) db).close();
            f.set(null, null);
        }
        for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
            Field f = androidx.work.impl.WorkManagerImpl.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** The texts shown in a view's tree, one a line. */
    public static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(text(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }
}
