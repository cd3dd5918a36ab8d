package com.miveto.autostartandstay.common.room.applist;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One installed app of the app list: its package is the key, its label is kept as first stored.
 */
@Entity
public class AppInfo {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "package_name")
    public String packageName = "";
    @ColumnInfo(name = "label")
    public String label;

    public AppInfo() {}
}
