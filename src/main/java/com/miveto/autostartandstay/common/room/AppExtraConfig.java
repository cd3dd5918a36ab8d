/*
 * Room entity for the app_config table, holding one row per app name and package pair. The row
 * carries the stay and persist flags, the screen settings that apply when persist is on, and a
 * date that the repository refreshes on each insert and update.
 */
package com.miveto.autostartandstay.common.room;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;

import java.util.Calendar;
import java.util.Date;

/**
 * The composite key means one row per name and package pair, so both key columns must be non-null.
 */
@Entity( tableName = "app_config", primaryKeys = {"appName", "appPackageName"} )
public class AppExtraConfig {

    @ColumnInfo(name = "appName")
    @NonNull
    public  String appName;
    @ColumnInfo(name = "appPackageName")
    @NonNull
    public  String appPackageName;
    @ColumnInfo(name = "stay")
    public  boolean stay;
    @ColumnInfo(name = "persist")
    public  boolean persist;
    @ColumnInfo(name = "persist_always_on")
    public  boolean persistScreenAlwaysOn;
    @ColumnInfo(name = "persist_br_control")
    public  boolean persistScreenBrightnessControl;
    // The two-argument constructor starts this at 50; nothing in this class bounds the value.
    @ColumnInfo(name = "persist_br_level")
    public  int persistScreenBrightnessLevel;
    @ColumnInfo(name = "date")
    public Date date;



    // Defaults for an app that has no settings yet: both flags off, screen options off, brightness
    // at 50. The repository uses it when a rule is added for such an app.
    public AppExtraConfig(@NonNull String appName, @NonNull String appPackageName){
        this.appName = appName;
        this.appPackageName = appPackageName;
        this.stay = false;
        this.persist = false;
        this.persistScreenAlwaysOn = false;
        this.persistScreenBrightnessControl = false;
        this.persistScreenBrightnessLevel = 50;
        this.date = Calendar.getInstance().getTime();
    }
    // Leaves the screen fields at Java defaults: always-on and brightness control are false, and
    // the brightness level is 0 rather than the 50 set by the two-argument constructor. Room
    // builds rows through the two-argument constructor.
    @Ignore
    public AppExtraConfig(@NonNull String appName, @NonNull String appPackageName, boolean stay, boolean persist){
        this.appName = appName;
        this.appPackageName = appPackageName;
        this.stay = stay;
        this.persist = persist;
        this.date = Calendar.getInstance().getTime();
    }

}
