package com.miveto.autostartandstay.utils.root;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Tells whether the device is rooted by looking for root markers. It never asks for root:
 * HelperFunctions.getRootPrivileges() does that.
 */
public class RootTools {

	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su",
			"/system/sbin/su", "/vendor/bin/su", "/su/bin/su", "/data/local/xbin/su", "/data/local/bin/su" };

	public boolean isDeviceRooted(Context context) {
		if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
			return true;
		}
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return new File("/system/app/Superuser.apk").exists();
	}
}
