/*
 * Tests the map screen and what reaches it: launch data and destination marks, the reminder alarm
 * and its notification, update prompts, and leaving with interstitials. The update prompt can come
 * from the messaging service or from the launch intent. marks turns one map's destination items
 * into a string so a whole map compares in one assertion. push starts the messaging service with
 * an Update extra, then drains the main looper so any dialog is on screen before the checks.
 */
package com.dalveza;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalveza.Activities.MainActivity;
import com.dalveza.CustomComponents.UpdateAppDialog;
import com.dalveza.Helpers.DalveZaSingleton;
import com.dalveza.Helpers.LocalNotificationManager;
import com.dalveza.Helpers.PreferencesManager;
import com.dalveza.Services.FirebaseService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/** The map screen: launch, the daily reminder, the update prompt and leaving. */
public class MapScreenTest extends GameHarness {

    private String marks(int map) {
        // getChildAt only returns items the RecyclerView has laid out, so map must be an index
        // that is on screen; the launch test sees both maps as children.
        RecyclerView destinations = ((RecyclerView) main.findViewById(R.id.recycle_view)).getChildAt(map).findViewById(R.id.map_image);
        StringBuilder marks = new StringBuilder();
        for (int d = 0; d < destinations.getChildCount(); d++) {
            View item = destinations.getChildAt(d);
            // P for a visible play icon, L for a visible lock, - for neither. Play wins when both
            // are visible.
            marks.append(item.findViewById(R.id.image_play).getVisibility() == View.VISIBLE ? "P"
                    : item.findViewById(R.id.image_lock).getVisibility() == View.VISIBLE ? "L" : "-");
        }
        return marks.toString();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf(main.getSystemService(AlarmManager.class));
    }

    private void push(String update) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("Update", update);
        // Builds and creates the service, then delivers the intent through startCommand with flags
        // 0 and start id 1.
        Robolectric.buildService(FirebaseService.class, message).create().startCommand(0, 1);
        shadowMainLooper().idle();
    }

    @Test
    public void launchShowsEveryMapAndSchedulesTheReminderOnFirstStartOnly() throws Exception {
        startMain(null);
        DalveZaSingleton data = DalveZaSingleton.getInstance(main);
        // The counts come from the bundled data: 2 maps, 2 stages, 8 words.
        assertEquals(2, data.maps.size());
        assertEquals(2, data.stages.size());
        assertEquals(8, data.words.size());
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.recycle_view)).getChildCount());
        // On level 1 the third destination of the first map shows play and the fourth is locked.
        // Every destination of the second map is locked or blank.
        assertEquals("--PL", marks(0));
        assertEquals("--LL", marks(1));
        // rebound after the player moved on, an item shows only its own state
        PreferencesManager.getInstance(main).setIntValue(main.getString(R.string.level_num), 3);
        ((RecyclerView) ((RecyclerView) main.findViewById(R.id.recycle_view)).getChildAt(0).findViewById(R.id.map_image))
                .getAdapter().notifyDataSetChanged();
        idleFor(100);
        // With level 3 stored, the item that showed play falls back to blank and the last one
        // shows play.
        assertEquals("---P", marks(0));
        assertNotNull(alarms().getNextScheduledAlarm());

        // reminders switched off; a later start leaves them off
        LocalNotificationManager.getInstance().clearAlarmNotification();
        mainController.pause().stop().destroy();
        startMain(null);
        // The second start finds the reminder switched off and schedules nothing.
        assertNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void reminderAlarmPostsNotificationOpeningTheMap() throws Exception {
        startMain(null);
        // Sending the scheduled PendingIntent directly plays the alarm going off without waiting
        // for its time.
        alarms().getNextScheduledAlarm().operation.send();
        shadowMainLooper().idle();
        NotificationManager notifications = main.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(main.getString(R.string.notification_title), shadowOf(reminder).getContentTitle());
        Intent opens = shadowOf(reminder.contentIntent).getSavedIntent();
        // The notification's tap intent must target MainActivity.
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void updatePushOpensUpdateDialogWhereThePlayerIs() throws Exception {
        startMain(null);
        // An Update value other than Ok opens no dialog.
        push("No");
        assertFalse(dialog() instanceof UpdateAppDialog);
        push("Ok");
        assertTrue(dialog() instanceof UpdateAppDialog);
        assertTrue(dialog().isShowing());
        clickInDialog(R.id.btnYesUpdate);
        assertFalse(dialog().isShowing());
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The yes button closes the dialog and starts a VIEW intent to a store details page.
        assertTrue(store.getDataString().contains("details?id="));

        openLevel();
        push("Ok");
        assertTrue(dialog() instanceof UpdateAppDialog);
        // A Dialog wraps its activity in a ContextThemeWrapper, so the base context shows that the
        // level screen, not the map, owns the dialog.
        assertTrue(((ContextWrapper) dialog().getContext()).getBaseContext() == play);
        clickInDialog(R.id.btnCloseUpdate);
        assertFalse(dialog().isShowing());
        // The close button dismisses the dialog and starts nothing.
        assertNull(shadowOf(play).getNextStartedActivity());
    }

    @Test
    public void tappedUpdatePushShowsDialogWhenLoadingSplashCloses() throws Exception {
        // The Update extra in the launch intent alone, with no service call, must bring up the
        // dialog once startup finishes.
        startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("Update", "Ok"));
        assertTrue(dialog() instanceof UpdateAppDialog);
        assertTrue(dialog().isShowing());
    }

    @Test
    public void backShowsInterstitialThenLeavesTheMapOrTheLevel() throws Exception {
        openLevel();
        play.onBackPressed();
        assertTrue(play.isFinishing());
        // Resuming the map after the level finished runs the level's interstitial, and the map
        // must survive it.
        mainController.start().resume();
        shadowMainLooper().idle();
        assertFalse("the level's interstitial keeps the map", main.isFinishing());

        // Back on the map does not finish at once; only after the looper idles does the map
        // finish.
        main.onBackPressed();
        assertFalse("waits for the exit interstitial", main.isFinishing());
        shadowMainLooper().idle();
        assertTrue(main.isFinishing());
    }
}
