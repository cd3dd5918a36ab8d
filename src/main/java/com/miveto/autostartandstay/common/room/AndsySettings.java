/*
 * Room entity for the monitor service's settings. Each of the two monitor tasks, persist and stay,
 * has an enable flag, an interval and an autostart flag, and the row also holds a nullable date.
 */
package com.miveto.autostartandstay.common.room;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * The service's settings: one row, read as the first row of the table. Intervals are in ms.
 */
@Entity
public class AndsySettings {

    @PrimaryKey(autoGenerate = true)
    public int id;
    @ColumnInfo(name = "andsy_monitor_task_persist_enable")
    public boolean andsyPersistMonitorTaskEnable;
    @ColumnInfo(name = "andsy_monitor_task_persist_interval")
    public int andsyPersistMonitorTaskInterval = 8000;
    @ColumnInfo(name = "andsy_monitor_task_persist_autostart")
    public boolean andsyPersistMonitorTaskAutostart;
    @ColumnInfo(name = "andsy_monitor_task_stay_enable")
    public boolean andsyStayMonitorTaskEnable = true;
    @ColumnInfo(name = "andsy_monitor_task_stay_interval")
    public int andsyStayMonitorTaskInterval = 8000;
    @ColumnInfo(name = "andsy_monitor_task_stay_autostart")
    public boolean andsyStayMonitorTaskAutostart;
    @ColumnInfo(name = "date")
    public Date date;

    public AndsySettings() {}
}
