/*
 * Maps system broadcast actions and stored integer ids to AndSY intent ids and localized labels.
 * toAndsyIntent turns an incoming action string into the id kept in AppIntentConfig's intent
 * column. getConfigTypeString and getIntentActionString turn stored config types and intent ids
 * back into display text, giving an empty string for any id outside the known ranges. The label
 * array relies on intent ids running from 1 to 23 without gaps.
 */
package com.miveto.autostartandstay.common.containers;

import android.content.Context;
import android.content.Intent;

import com.miveto.autostartandstay.common.R;

/**
 * Values stored in AppIntentConfig: the config types and the AndSY intent ids, which follow the
 * older AppOptions.AOIntent order with airplane mode split into on and off.
 */
public class AppIntentConfigValues {

    /**
     * Config types, stored in AppIntentConfig's config_type column; 0 or any other value has no
     * label.
     */
    public static final int AUTOSTART = 1;
    public static final int AUTOSEND_BROADCAST_RECEIVER = 2;
    public static final int AUTOSTOP = 3;

    /**
     * Intent ids must stay contiguous from BOOT_COMPLETED to UNLOCK, because getIntentActionString
     * bounds-checks against those two and indexes INTENT_LABELS with the id minus 1.
     */
    public static final int BOOT_COMPLETED = 1;
    public static final int MEDIA_MOUNTED = 2;
    public static final int MEDIA_SCANNER_FINISHED = 3;
    public static final int WIFI_CONNECTED = 4;
    public static final int WIFI_DISCONNECTED = 5;
    public static final int HEADSET_PLUG = 6;
    public static final int HEADSET_UNPLUG = 7;
    public static final int AIRPLANE_MODE_ON = 8;
    public static final int AIRPLANE_MODE_OFF = 9;
    public static final int POWER_CONNECTED = 10;
    public static final int POWER_DISCONNECTED = 11;
    public static final int INTERNET_ON_WIFI = 12;
    public static final int INTERNET_ON_MOBILE = 13;
    public static final int INTERNET_ON_ETHERNET = 14;
    public static final int INTERNET_ON_DISCONNECTION = 15;
    public static final int MEDIA_EJECT = 16;
    public static final int MEDIA_REMOVED = 17;
    public static final int MEDIA_UNMOUNTED = 18;
    public static final int MEDIA_UNMOUNTABLE = 19;
    public static final int PROVIDER_CHANGED = 20;
    public static final int SCREEN_ON = 21;
    public static final int SCREEN_OFF = 22;
    public static final int UNLOCK = 23;

    /** Labels of the intent ids 1 to 23, in id order. */
    private static final int[] INTENT_LABELS = {
            R.string.action_boot_completed, R.string.action_media_mounted, R.string.action_media_scanner_finished,
            R.string.action_wifi_connected, R.string.action_wifi_disconnected, R.string.action_headset_plug,
            R.string.action_headset_unplug, R.string.action_airplane_mode_on, R.string.action_airplane_mode_off,
            R.string.action_power_connected, R.string.action_power_disconnected, R.string.action_internet_on_wifi,
            R.string.action_internet_on_mobile, R.string.action_internet_on_ethernet,
            R.string.action_internet_on_disconnection, R.string.action_media_eject, R.string.action_media_removed,
            R.string.action_media_unmounted, R.string.action_media_unmountable, R.string.action_provider_changed,
            R.string.action_screen_on, R.string.action_screen_off, R.string.action_unlock
    };

    /**
     * The AndSY intent id of a system broadcast action whose id does not depend on extras, or -1.
     */
    public static int toAndsyIntent(String action) {
        // Only 13 of the 23 ids come from here; wifi, headset, airplane mode and internet actions
        // fall to -1 and must be resolved elsewhere. A null action throws NullPointerException, as
        // any Java switch on a null String does.
        switch (action) {
            case Intent.ACTION_BOOT_COMPLETED: return BOOT_COMPLETED;
            case Intent.ACTION_MEDIA_MOUNTED: return MEDIA_MOUNTED;
            case Intent.ACTION_MEDIA_SCANNER_FINISHED: return MEDIA_SCANNER_FINISHED;
            case Intent.ACTION_POWER_CONNECTED: return POWER_CONNECTED;
            case Intent.ACTION_POWER_DISCONNECTED: return POWER_DISCONNECTED;
            case Intent.ACTION_MEDIA_EJECT: return MEDIA_EJECT;
            case Intent.ACTION_MEDIA_REMOVED: return MEDIA_REMOVED;
            case Intent.ACTION_MEDIA_UNMOUNTED: return MEDIA_UNMOUNTED;
            case Intent.ACTION_MEDIA_UNMOUNTABLE: return MEDIA_UNMOUNTABLE;
            case Intent.ACTION_PROVIDER_CHANGED: return PROVIDER_CHANGED;
            case Intent.ACTION_SCREEN_ON: return SCREEN_ON;
            case Intent.ACTION_SCREEN_OFF: return SCREEN_OFF;
            // Unlock is mapped from ACTION_USER_PRESENT, the broadcast sent once the keyguard is
            // dismissed.
            case Intent.ACTION_USER_PRESENT: return UNLOCK;
            default: return -1;
        }
    }

    public static String getConfigTypeString(Context context, int configType) {
        switch (configType) {
            case AUTOSTART: return context.getString(R.string.config_type_autostart);
            case AUTOSEND_BROADCAST_RECEIVER: return context.getString(R.string.config_type_autosend_broadcast);
            case AUTOSTOP: return context.getString(R.string.config_type_autostop);
            // Unknown types give an empty string rather than throwing, so a caller can show a
            // blank label.
            default: return "";
        }
    }

    public static String getIntentActionString(Context context, int intent) {
        // Guards the array index: id 0 or 24 returns empty, while AIRPLANE_MODE_OFF, which is 9,
        // reads INTENT_LABELS[8], the airplane-off label.
        if (intent < BOOT_COMPLETED || intent > UNLOCK) return "";
        return context.getString(INTENT_LABELS[intent - 1]);
    }
}
