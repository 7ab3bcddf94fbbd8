/*
 * Each alarm creates the channel when needed, builds an intent back into the game and posts the
 * reminder under one fixed id, so a new reminder replaces one still showing.
 */
package com.dalveza.Receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dalveza.Activities.MainActivity;
import com.dalveza.R;

/**
 * Receives the daily alarm set by LocalNotificationManager and posts the reminder notification,
 * which opens MainActivity when tapped.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {

    /**
     * Channel and notification must carry the same id, or the notification finds no channel to
     * appear in.
     */
    private static final String CHANNEL_ID = "daily_reminder";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Android 8 and later show a notification only through a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            // Creating a channel that already exists keeps the user's settings for it, so running
            // this on every alarm changes nothing the user chose.
            notificationManager.createNotificationChannel(channel);
        }

        Intent mainIntent = new Intent(context, MainActivity.class);
        // NEW_TASK lets the activity start from outside an activity; CLEAR_TOP finishes screens
        // above an existing MainActivity and brings it forward.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mainIntent, 0);

        // Auto-cancel removes the notification once it is tapped; below Android 8 the channel id
        // is ignored.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.notification_title))
                .setContentText(context.getString(R.string.notification_text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
