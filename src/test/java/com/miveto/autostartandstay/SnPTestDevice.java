package com.miveto.autostartandstay;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.miveto.autostartandstay.containers.App;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

/** Fake installed apps and running processes for the service and receiver tests. */
public class SnPTestDevice {

    public static android.app.Application ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs a package, with a MAIN activity of the given category unless it is null. */
    public static void install(String pkg, String label, String category) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        shadowOf(ctx().getPackageManager()).installPackage(pi);
        if (category != null) launcher(pkg, category);
    }

    /** Gives an installed package a MAIN activity of the given category (LAUNCHER, or HOME for a launcher). */
    public static void launcher(String pkg, String category) {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(ctx().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(category);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(ctx().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** Running processes: the first one is the app on top, the others run in the background. */
    public static void processes(String... pkgs) throws Exception {
        List<RunningAppProcessInfo> list = new ArrayList<>();
        for (int i = 0; i < pkgs.length; i++) {
            RunningAppProcessInfo p = new RunningAppProcessInfo(pkgs[i], 100 + i, new String[]{pkgs[i]});
            p.importance = i == 0 ? RunningAppProcessInfo.IMPORTANCE_FOREGROUND : RunningAppProcessInfo.IMPORTANCE_CACHED;
            RunningAppProcessInfo.class.getDeclaredField("processState").setInt(p, i == 0 ? 2 : 16);
            list.add(p);
        }
        shadowOf((ActivityManager) ctx().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(list);
    }

    public static App app(String pkg) {
        App app = new App();
        app.sys_details.packageName = pkg;
        return app;
    }

    /** Packages of the activities started so far (consumed). */
    public static List<String> startedPackages() {
        List<String> pkgs = new ArrayList<>();
        ShadowApplication sa = shadowOf(RuntimeEnvironment.getApplication());
        Intent i;
        while ((i = sa.getNextStartedActivity()) != null)
            pkgs.add(i.getComponent() != null ? i.getComponent().getPackageName() : i.getAction());
        return pkgs;
    }

    /** Waits up to ms for an activity of pkg to be started; returns all packages started meanwhile. */
    public static List<String> waitForStart(String pkg, long ms) throws InterruptedException {
        List<String> seen = new ArrayList<>();
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            seen.addAll(startedPackages());
            if (seen.contains(pkg)) break;
            Thread.sleep(50);
        }
        return seen;
    }
}
