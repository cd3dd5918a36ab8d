package com.miveto.autostartandstay.common.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.miveto.autostartandstay.common.AppBroadcastReceiver;
import com.miveto.autostartandstay.common.R;

/**
 * Builds and posts the app's single ongoing notification. Every post uses NOTIFICATION_ID, so each
 * update replaces the one already showing instead of adding another.
 */
public class AppNotification {
    private static final String TAG = "AppNotification";
    public final static int NOTIFICATION_ID = 123;
    private final static String CHANNEL_ID = "andsy_service_channel_id";
    /**
     * Set true only by showNotification and false only by cancelNotification. createNotification
     * builds a notification without posting it, so it leaves this flag unchanged.
     */
    public static boolean IS_SHOWN = false;

    /**
     * The channel is created before the builder because on API 26+ a notification for a channel
     * that does not exist is not shown.
     */
    public static Notification createNotification(Context context) {
        /*
         * Channel has to be set to create a notification on Android 8.0 (Api 26) and up.
         * For now, we put all notifications in a single NotificationChannel.
         */
        createNotificationChannel(context); //Api level 26

        // NotificationCompat.Builder object
        NotificationCompat.Builder builder = createDefaultNotificationBuilder(context);

        // Opens MainActivity when the notification is tapped
        builder = setTapAction(context, builder);

        // 'Stop Service' Button
        builder = createStopAndsyServiceButton(context, builder);

        return builder.build();
    }

    /**
     * Builds a fresh builder on every call rather than editing the last one, so action buttons
     * from the previous state do not pile up.
     */
    public static void updateNotification(Context context, boolean persistMonitorTaskRunning) {
        // NotificationCompat.Builder object
        NotificationCompat.Builder builder = createDefaultNotificationBuilder(context);

        // Opens MainActivity when the notification is tapped
        builder = setTapAction(context, builder);

        if (persistMonitorTaskRunning) {
            // control button -> stop monitor tasks
            builder = createStopButton(context, builder);
            builder.setContentText(context.getResources().getString(R.string.notif_persist_monitor_task_running)).
                    setSmallIcon(R.drawable.ic_notification_play);
        } else {
            // control button -> start monitor tasks and stop service
            builder = createStopAndsyServiceButton(context, createStartButton(context, builder));
            builder.setContentText(context.getResources().getString(R.string.notif_no_monitor_tasks_running)).
                    setSmallIcon(R.drawable.ic_notification_stop);
        }
        showNotification(context, builder.build());
    }

    public static void cancelNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
        IS_SHOWN = false;
    }

    /**
     * Reads the same preference as the channel importance. This priority only takes effect below
     * API 26; on 26+ the channel importance decides.
     */
    private static int compatNotificationPriority(Context context) {
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("dpref_service_notification_high_priority", false)) {
            return NotificationCompat.PRIORITY_MAX;
        } else {
            return NotificationCompat.PRIORITY_DEFAULT;
        }
    }

    private static NotificationCompat.Builder createDefaultNotificationBuilder(Context context) {
        return new NotificationCompat.Builder(context, CHANNEL_ID).
                setSmallIcon(R.drawable.ic_notification_stop).
                setContentTitle(context.getResources().getString(R.string.app_name)).
                setContentText(context.getResources().getString(R.string.notif_no_monitor_tasks_running)).
                setPriority(compatNotificationPriority(context)).
                /* Sets the notification as not cancelable */
                        setAutoCancel(false).
                /* Sets the notification as ongoing */
                        setOngoing(true).
                /* Set this flag if you would only like the sound, vibrate and ticker to be played if the notification is not already showing. */
                        setOnlyAlertOnce(true).
                /* Set the "category" */
                        setCategory(NotificationCompat.CATEGORY_SERVICE);
    }

    /**
     * The preference is read on every call, but per the note below, changing it after the channel
     * exists does not change the importance already registered.
     */
    private static void createNotificationChannel(Context context) {
        boolean highPriority = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("dpref_service_notification_high_priority", false);
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.notif_channel_name);
            String description = context.getString(R.string.notif_channel_description);
            int importance = (highPriority ? NotificationManager.IMPORTANCE_MAX : NotificationManager.IMPORTANCE_DEFAULT);
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private static NotificationCompat.Builder setTapAction(Context context, NotificationCompat.Builder builder) {
        // MainActivity is resolved by name at run time. If it cannot be found, the notification is
        // still returned, just without a tap action.
        try {
            // Creates an explicit intent for MainActivity
            Intent resultIntent = new Intent(context, Class.forName("com.miveto.autostartandstay.ui.activity.MainActivity"));
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent resultPendingIntent;
            // From API 31 a PendingIntent must state its mutability or creation fails, so
            // FLAG_MUTABLE is passed only there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_MUTABLE);
            else
                resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, 0);
            builder.setContentIntent(resultPendingIntent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return builder;
    }

    private static NotificationCompat.Builder createStopAndsyServiceButton(Context context, NotificationCompat.Builder builder) {
        // Intent to be broadcast if the stop button is tapped
        Intent stopIntent = new Intent(context, AppBroadcastReceiver.class);
        stopIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // All three buttons use request code 0. Their PendingIntents stay separate only because
        // the action strings differ, and the receiver also tells them apart by this action.
        stopIntent.setAction("key_andsy_service_stop");

        PendingIntent piStopIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            piStopIntent = PendingIntent.getBroadcast(context, 0, stopIntent, PendingIntent.FLAG_MUTABLE);
        else
            piStopIntent = PendingIntent.getBroadcast(context, 0, stopIntent, 0);
        builder.addAction(
                R.drawable.ic_switch_off_white_24dp,
                context.getResources().getString(R.string.notif_stop_andsy_service),
                piStopIntent);
        return builder;
    }

    private static NotificationCompat.Builder createStartButton(Context context, NotificationCompat.Builder builder) {
        // Intent to be broadcast if the start button is tapped
        Intent startIntent = new Intent(context, AppBroadcastReceiver.class);
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startIntent.setAction("key_start_persist_monitor_task");

        PendingIntent piStartIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            piStartIntent = PendingIntent.getBroadcast(context, 0, startIntent, PendingIntent.FLAG_MUTABLE);
        else
            piStartIntent = PendingIntent.getBroadcast(context, 0, startIntent, 0);
        builder.addAction(
                R.drawable.ic_play_arrow_white_24dp,
                context.getResources().getString(R.string.notif_start_persist_monitor),
                piStartIntent
        );
        return builder;
    }

    /**
     * Unlike the other two buttons, this intent sets no flags.
     */
    private static NotificationCompat.Builder createStopButton(Context context, NotificationCompat.Builder builder) {
        // Intent to be broadcast if the stop button is tapped
        Intent stopIntent = new Intent(context, AppBroadcastReceiver.class);
        stopIntent.setAction("key_stop_persist_monitor_task");
        // Creates a {@link PendingIntent} from a {@link BroadcastReceiver} that will handle the notification button tap action.
        PendingIntent piStopIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            piStopIntent = PendingIntent.getBroadcast(context, 0, stopIntent, PendingIntent.FLAG_MUTABLE);
        else
            piStopIntent = PendingIntent.getBroadcast(context, 0, stopIntent, 0);
        //Used to handle the notification button tap.
        builder.addAction(
                R.drawable.ic_stop_white_24dp,
                context.getResources().getString(R.string.notif_stop_persist_monitor),
                piStopIntent
        );
        return builder;
    }

    /**
     * Posting under the fixed id replaces any notification already showing, then records that one
     * is visible.
     */
    private static void showNotification(Context context, Notification notification) {
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification);
        IS_SHOWN = true;
    }
}
