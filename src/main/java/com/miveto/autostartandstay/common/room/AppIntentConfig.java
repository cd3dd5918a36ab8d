package com.miveto.autostartandstay.common.room;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.miveto.autostartandstay.common.R;
import com.miveto.autostartandstay.common.containers.AppIntentConfigValues;
import com.github.wrdlbrnft.sortedlistadapter.SortedListAdapter;

import java.util.Calendar;
import java.util.Date;

@Entity ( tableName = "intent_config" )
public class AppIntentConfig implements SortedListAdapter.ViewModel {

    // Stays 0 until Room inserts the row and assigns a key, so two unsaved objects count as the
    // same model in isSameModelAs.
    @PrimaryKey( autoGenerate=true )
    public int id;
    @ColumnInfo(name = "appName")
    public  String appName;
    @ColumnInfo(name = "appPackageName")
    public  String appPackageName;

    // These three codes default to -1 until a constructor sets them.
    @ColumnInfo(name = "configType")
    public  int configType = -1;
    @ColumnInfo(name = "intent")
    public  int intent = -1;
    @ColumnInfo(name = "delay")
    public  int delay = -1;
    // Default to empty strings, so isDuplicateWith can call equals on rows made by constructors
    // that do not set them.
    @ColumnInfo(name = "broadcastReceiver")
    public  String broadcastReceiver = "";
    @ColumnInfo(name = "broadcastReceiverIntent")
    public  String broadcastReceiverIntent = "";
    @ColumnInfo(name = "extra1")
    public  String extra1 = "";
    @ColumnInfo(name = "date")
    public Date date = Calendar.getInstance().getTime();

    public AppIntentConfig(){}
    public AppIntentConfig(@NonNull String appName, @NonNull String appPackageName, int configType, int intent, int delay){
        this.appName = appName;
        this.appPackageName = appPackageName;
        this.configType = configType;
        this.intent = intent;
        this.delay = delay;
        this.date = Calendar.getInstance().getTime();
    }
    public AppIntentConfig(@NonNull String appName, @NonNull String appPackageName, int configType, int intent, int delay, String extra1){
        this.appName = appName;
        this.appPackageName = appPackageName;
        this.configType = configType;
        this.intent = intent;
        this.delay = delay;
        this.extra1 = extra1;
        this.date = Calendar.getInstance().getTime();
    }
    public AppIntentConfig(@NonNull String appName, @NonNull String appPackageName, int configType, int intent, int delay, String broadcastReceiver, String broadcastReceiverIntent, String extra1){
        this.appName = appName;
        this.appPackageName = appPackageName;
        this.configType = configType;
        this.intent = intent;
        this.delay = delay;
        this.broadcastReceiver = broadcastReceiver;
        this.broadcastReceiverIntent = broadcastReceiverIntent;
        this.extra1 = extra1;
        this.date = Calendar.getInstance().getTime();
    }



    // Identity for list diffing rests on id alone; other types are never the same model.
    @Override
    public <T> boolean isSameModelAs(@NonNull T item) {
        if (item instanceof AppIntentConfig) {
            final AppIntentConfig appIntentConfig = (AppIntentConfig) item;
            return appIntentConfig.id == id;
        }
        return false;
    }

    // Only id, configType, intent and delay are compared, so a change to the receiver fields,
    // extra1, date or names alone is not seen as new content.
    @Override
    public <T> boolean isContentTheSameAs(@NonNull T item) {
        if (item instanceof AppIntentConfig) {
            final AppIntentConfig appIntentConfig = (AppIntentConfig) item;
            return (
                    (appIntentConfig.id == id) &&
                    (appIntentConfig.configType == configType) &&
                    (appIntentConfig.intent == intent) &&
                    (appIntentConfig.delay == delay)
            );
        }
        return false;
    }

    // Example: rows with ids 4 and 7, both configType 1, intent 3 and receiver "", are duplicates
    // whatever their delay or extra1; a row compared with itself is not, because the ids match.
    // equals is called on the argument's receiver, so that field must not be null.
    public boolean isDuplicateWith(AppIntentConfig appIntentConfig) {
        return (
                (appIntentConfig.configType == configType) &&
                (appIntentConfig.intent == intent) &&
                (appIntentConfig.broadcastReceiver.equals(broadcastReceiver)) &&
                (appIntentConfig.id != id)
        );
    }

    public String getConfigTypeString(Context context){
        return AppIntentConfigValues.getConfigTypeString(context, configType);
    }

    public String getIntentString(Context context){
        return AppIntentConfigValues.getIntentActionString(context, intent);
    }
    // Falls back to darkGray for any configType outside the three handled codes, including the -1
    // default.
    public int getIntentColor(Context context)
    {
        // 1: autostart, 2: autostart via broadcast receiver, 3: autostop
        if ( configType == AppIntentConfigValues.AUTOSTART )
        {
            return context.getResources().getColor(R.color.configType_autostart);
        }
        else if ( configType == AppIntentConfigValues.AUTOSEND_BROADCAST_RECEIVER )
        {
            return context.getResources().getColor(R.color.configType_autostart_br);
        }
        else if ( configType == AppIntentConfigValues.AUTOSTOP )
        {
            return context.getResources().getColor(R.color.configType_autostop);
        }
        return context.getResources().getColor(R.color.darkGray);
    }
}
