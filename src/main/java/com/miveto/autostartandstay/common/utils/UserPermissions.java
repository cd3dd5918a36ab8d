/*
 * Checks whether a permission is granted through ContextCompat, and after a request shows one
 * toast for each refused permission.
 */
package com.miveto.autostartandstay.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

public class UserPermissions {

    public static boolean checkManifestPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Tells the user which of the requested permissions were refused. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        // Walks both arrays together and stops at the shorter one, so a cancelled request with
        // empty results shows nothing. requestCode is not used.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                Toast.makeText(activity, "AndSY: " + permissions[i] + " permission not granted!", Toast.LENGTH_LONG).show();
        }
    }
}
