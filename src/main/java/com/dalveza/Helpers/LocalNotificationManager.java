/*
 * Schedules a daily alarm that sends a broadcast to LocalNotificationReceiver, cancels it, and
 * reports whether one is set. The first instance built holds the notification and alarm services
 * plus one broadcast intent and its pending intent. setAlarmNotification and
 * clearAlarmNotification also record the on or off state in PreferencesManager under
 * IS_NOTIFICATION_ON.
 */
package com.dalveza.Helpers;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dalveza.Receiver.LocalNotificationReceiver;

import java.util.Calendar;

/*
class that handles notifications work
 */

public class LocalNotificationManager {

    private String TAG = this.getClass().getSimpleName();

    private Context context;
    private static LocalNotificationManager instance;

    private Intent intent;
    private NotificationManager notificationManager;
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;

    /**
     * Only the first object built becomes the shared instance; later ones return early with their
     * fields unset.
     */
    public LocalNotificationManager(Context context) {
        if (instance != null)
            return;

        instance = this;

        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        intent = new Intent(context, LocalNotificationReceiver.class);
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    public static LocalNotificationManager getInstance() {
        return instance;
    }

    /*
    set repeating alarm and store it as preferences parameter
     */
    public void setAlarmNotification() {
        PreferencesManager.getInstance(context).setBooleanValue(PreferencesManager.IS_NOTIFICATION_ON, true);

        // The first alarm goes off one day from now and then repeats every day, waking the device
        // because of RTC_WAKEUP.
        Calendar alarmStartTime = Calendar.getInstance();
        alarmStartTime.setTimeInMillis(System.currentTimeMillis());
        alarmStartTime.add(Calendar.DAY_OF_YEAR, 1);

        // A pending intent that clearAlarmNotification cancelled can't be sent, so it is asked for again.
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmStartTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    public void clearAlarmNotification() {
        if (alarmManager != null) {
            PreferencesManager.getInstance(context).setBooleanValue(PreferencesManager.IS_NOTIFICATION_ON, false);
            alarmManager.cancel(pendingIntent);
            // Cancelled, the pending intent no longer exists for checkAlarmNotification.
            pendingIntent.cancel();
            // Also removes every notification from this app that is already showing.
            notificationManager.cancelAll();
        }
    }

    /**
     * FLAG_NO_CREATE returns the existing matching pending intent or null. The result therefore
     * tells whether the broadcast pending intent exists, which holds from construction or
     * setAlarmNotification until clearAlarmNotification cancels it.
     */
    public boolean checkAlarmNotification() {

        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 0, intent, PendingIntent.FLAG_NO_CREATE);

        if (pendingIntent != null) {
            return true;
        } else {
            return false;
        }
    }
}
