package com.miveto.autostartandstay.common.utils.fgchecker.detectors;

import android.annotation.SuppressLint;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import com.miveto.autostartandstay.common.utils.fgchecker.Utils;

public class LollipopDetector implements Detector
{
    @Override
    public String getForegroundApp(Context context)
    {
        String currentApp = null;

        // Make sure that the user has granted this app Usage Access permission in Settings
        if (!Utils.hasUsageStatsPermission(context))
            return null;

        // Take the last package moved to the foreground within the past hour
        @SuppressLint("WrongConstant")
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService("usagestats");
        long time = System.currentTimeMillis();
        // The window is the last hour (3,600,000 ms), so an app brought to front earlier than that
        // gives null.
        UsageEvents ue = usm.queryEvents(time - (3600000), time);
        // One Event object is reused and refilled by each getNextEvent call.
        UsageEvents.Event event = new UsageEvents.Event();
        // Each match overwrites the previous one, so the last foreground event in iteration order
        // wins.
        while (ue.hasNextEvent()) {
            ue.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND)
                currentApp = event.getPackageName();
        }
        return currentApp;
    }
}
