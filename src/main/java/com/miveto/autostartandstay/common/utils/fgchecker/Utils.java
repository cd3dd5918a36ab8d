package com.miveto.autostartandstay.common.utils.fgchecker;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

public class Utils {
    /** True when the user has granted this app usage access in Settings. */
    public static boolean hasUsageStatsPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName())
                == AppOpsManager.MODE_ALLOWED;
    }
}
