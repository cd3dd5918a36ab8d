/*
 * Static helpers for device state, package data and root. They read airplane mode and the
 * connected Wi-Fi SSID, look up labels, system flags and receivers through PackageManager, and
 * check for and use su. deviceIsRooted only looks for an su file, while hasRootPrivileges actually
 * runs su and waits for it. killApp uses su for the force-stop but also kills background processes
 * without it. Both warning dialogs share one builder and differ only in their message.
 */
package com.miveto.autostartandstay.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.miveto.autostartandstay.common.R;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

public class Tools {
    private static final String TAG = Tools.class.getSimpleName();

    public static boolean isAirplaneModeOn(Context context) {
        // Any non-zero setting counts as on, and a missing setting reads as 0, meaning off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /** The SSID of the connected Wi-Fi as WifiInfo gives it (maybe quoted), or "" when there is none. */
    public static String getConnectedWifiSSID(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (wifiInfo == null || wifiInfo.getSSID() == null) return "";
        return wifiInfo.getSSID();
    }

    /**
     * Stops the app: kills its background processes and force-stops it as root. Nothing here
     * blocks, as this runs on the main looper.
     */
    public static void killApp(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Needs no root, unlike the force-stop below.
        am.killBackgroundProcesses(packageName);
        try {
            // exec returns once su starts, without waiting for it. A missing su binary surfaces as
            // an IOException, which is only logged.
            Runtime.getRuntime().exec(new String[]{"su", "-c", "am force-stop " + packageName});
        } catch (IOException e) {
            Log.e(TAG, "killApp: " + e.getMessage());
        }
    }

    public static boolean isSystemPackage(PackageInfo packageInfo) {
        // A package without applicationInfo counts as not a system package.
        return packageInfo.applicationInfo != null && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static String getApplicationLabel(String packageName, Context context, int flags) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, flags)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package yields this placeholder instead of an exception.
            return "(unknown)";
        }
    }

    public static boolean hasBroadcastReceivers(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_RECEIVERS);
            // GET_RECEIVERS fills receivers from the package's declared receivers; the array is
            // null when there are none.
            return info.receivers != null && info.receivers.length > 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when an su binary is found in one of the usual places. */
    public static boolean deviceIsRooted(Context context) {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/data/local/xbin/", "/data/local/bin/", "/su/bin/"}) {
            // Checks only that the file exists, not that it runs or grants root.
            if (new File(dir + "su").exists()) return true;
        }
        return false;
    }

    /** Asks for root by running su; blocks until su ends (the user may be asked to grant it). */
    public static boolean hasRootPrivileges() {
        try {
            Process p = Runtime.getRuntime().exec("su");
            DataOutputStream os = new DataOutputStream(p.getOutputStream());
            // The shell ends with code 0 only if su started it. A refusal gives a non-zero code,
            // and so false.
            os.writeBytes("exit 0\n");
            os.flush();
            return p.waitFor() == 0;
        } catch (IOException | InterruptedException e) {
            // An interrupted wait also counts as no root.
            return false;
        }
    }

    public static void showPhoneNotRootedWarningDialog(Context context) {
        showWarningDialog(context, R.string.dialog_phone_not_rooted);
    }

    public static void showAppHasNoRootPrivilegesWarningDialog(Context context) {
        showWarningDialog(context, R.string.dialog_app_has_no_root_privileges);
    }

    private static void showWarningDialog(Context context, int message) {
        // The one OK button only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_root_title)
                .setMessage(message)
                .setPositiveButton(R.string.OK, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
