/*
 * Each test clears the singletons, may save progress, opens the first playable level and drives it
 * through clicks and dialogs. It then checks the coins label, the flipped tiles, the stored hint
 * records, the latest dialog or toast, and sound, music and alarm state. The prices follow from
 * the expected labels: 30 for a first letter, 60 for a word, 70 for three letters and 150 for the
 * whole level.
 */
package com.dalveza;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.dalveza.CustomComponents.LevelComplitedDialog;
import com.dalveza.CustomComponents.SettingsDialog;
import com.dalveza.CustomComponents.WatchVideoCoinsDialog;
import com.dalveza.CustomComponents.WatchVideoDialog;
import com.dalveza.CustomComponents.WheelOfFortuneDialog;
import com.dalveza.Helpers.AdsHelper;
import com.dalveza.Helpers.LocalNotificationManager;
import com.dalveza.Helpers.PreferencesManager;
import com.dalveza.Helpers.RevealWordHelper;
import com.dalveza.Helpers.SoundManager;
import com.dalveza.Model.RevealWord;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hint row, the wheel of fortune, coins for a video and the settings. */
public class HintsTest extends GameHarness {

    /**
     * The stored hint records of the open level, compared index by index with the grid's rows.
     */
    private List<RevealWord> stored() {
        return RevealWordHelper.getInstance(play).getCurrentLevel();
    }

    /**
     * The resource id the dialog button's drawable came from, which tells the on and off icons
     * apart.
     */
    private int icon(int id) {
        return shadowOf(((ImageView) dialog().findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Clears both checks showRewardVideo makes, the AdMob video and the Unity flag, so no video
     * source is ready.
     */
    private void noVideoReady() {
        AdsHelper.getInstance().rewardedVideoAd.destroy(play);
        AdsHelper.getInstance().hasUnityRewardVideo = false;
    }

    @Test
    public void hintsTakeTheirPriceRevealAndPersist() throws Exception {
        saveProgress(1, 1, 1, 0f, 1000);
        openLevel();
        String ring = ringLetters();
        boolean shuffled = false;
        // Up to five shuffles, since one can by chance leave the letters in the same order.
        for (int i = 0; i < 5 && !shuffled; i++) {
            click(R.id.shuffle);
            shuffled = !ring.equals(ringLetters());
        }
        assertTrue(shuffled);

        // the first letter of each word, then nothing is left to reveal
        for (int row = 0; row < 4; row++) {
            click(R.id.reveal_first_letter);
            assertEquals(1, shown(row));
            assertEquals(1, stored().get(row).getLastRevealedLetter());
        }
        assertEquals("880", coinsShown());
        // With every word started, a fifth press is refused and costs nothing.
        click(R.id.reveal_first_letter);
        assertEquals(play.getString(R.string.optionUnavailable), ShadowToast.getTextOfLatestToast());
        assertEquals("880", coinsShown());

        // 820 is 880 less 60; the three-letter first word is fully shown and marked solved.
        click(R.id.reveal_one_word);
        assertEquals(3, shown(0));
        assertTrue(stored().get(0).getSolved());
        assertEquals("820", coinsShown());

        // one more letter of RATE, LATE and TRAVEL
        click(R.id.reveal_three_letters);
        // 750 is 820 less 70; each of the three unsolved rows gains one letter.
        assertEquals(2, shown(1));
        assertEquals(2, shown(2));
        assertEquals(2, shown(3));
        assertEquals(2, stored().get(3).getLastRevealedLetter());
        assertEquals("750", coinsShown());

        // 600 is 750 less 150; the complete-level dialog is checked after a second of looper time.
        click(R.id.solve_the_level);
        for (int row = 0; row < 4; row++) {
            assertEquals(rows().get(row).size(), shown(row));
        }
        assertEquals("600", coinsShown());
        idleFor(1000);
        assertTrue(dialog() instanceof LevelComplitedDialog);
    }

    @Test
    public void tooFewCoinsTakeNothingAndOfferTheCoinsVideo() throws Exception {
        // 50 coins are below the 60, 70 and 150 these three hints cost.
        saveProgress(1, 1, 1, 0f, 50);
        openLevel();
        click(R.id.reveal_one_word);
        click(R.id.reveal_three_letters);
        click(R.id.solve_the_level);
        assertEquals("50", coinsShown());
        assertEquals(0, shown(0));
        assertFalse(stored().get(0).getSolved());
        // The refusal leaves the coins video offer as the latest dialog.
        assertTrue(dialog() instanceof WatchVideoCoinsDialog);
    }

    @Test
    public void wheelAfterVideoHandsOutItsPrize() throws Exception {
        openLevel();
        click(R.id.wheel_of_fortune);
        assertTrue(dialog() instanceof WatchVideoDialog);
        clickInDialog(R.id.btnYes);
        WheelOfFortuneDialog wheel = (WheelOfFortuneDialog) dialog();
        assertTrue(wheel.isShowing());

        clickInDialog(R.id.btnSpin);
        // Ten seconds of looper time let the spin finish and the win sound play.
        idleFor(10000);
        assertTrue(played(R.raw.win));
        clickInDialog(R.id.btnCollect);
        assertFalse(wheel.isShowing());
        int revealed = 0;
        for (int row = 0; row < 4; row++) {
            revealed += shown(row);
        }
        // With 200 as the start, a coin prize lifts coins() above 200; a hint prize instead flips
        // at least one tile.
        assertTrue("coins added or a hint revealed", coins() > 200 || revealed > 0);
        assertEquals(String.valueOf(coins()), coinsShown());

        // a solved level keeps the hints locked for a second
        idleFor(1000);
        noVideoReady();
        click(R.id.wheel_of_fortune);
        assertEquals(play.getString(R.string.videoUnavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void watchingTheCoinsVideoAddsRewardCoins() throws Exception {
        openLevel();
        click(R.id.coinsLayout);
        assertTrue(dialog() instanceof WatchVideoCoinsDialog);
        // Discards earlier plays so the check after watching sees only this reward's sound.
        played(R.raw.coins);
        clickInDialog(R.id.btnWatch);
        // The expected 225 is 25 above the 200 coins the wheel test takes as the start without
        // saved progress.
        assertEquals("225", coinsShown());
        assertTrue(played(R.raw.coins));

        // With no video ready, the watch button only shows the toast and the total stays.
        noVideoReady();
        click(R.id.coinsLayout);
        clickInDialog(R.id.btnWatch);
        assertEquals(play.getString(R.string.videoUnavailable), ShadowToast.getTextOfLatestToast());
        assertEquals("225", coinsShown());
    }

    @Test
    public void settingsToggleIconPreferenceAndEffect() throws Exception {
        openLevel();
        PreferencesManager prefs = PreferencesManager.getInstance(play);
        Field music = SoundManager.class.getDeclaredField("backgroundMusic");
        music.setAccessible(true);
        // Read once before the clicks: the music switch has to pause and restart this same player
        // rather than replace it.
        MediaPlayer player = (MediaPlayer) music.get(SoundManager.getInstance(play));
        ShadowAlarmManager alarms = shadowOf(play.getSystemService(android.app.AlarmManager.class));
        click(R.id.settings_btn);
        assertTrue(dialog() instanceof SettingsDialog);

        clickInDialog(R.id.btnSound);
        assertEquals(R.drawable.btn_sound_off, icon(R.id.btnSound));
        assertFalse(prefs.getBooleanValue(PreferencesManager.IS_SOUND_ON, true));
        // Clears the record so the next check covers just the second click, made while sound is
        // off.
        played(R.raw.click);
        clickInDialog(R.id.btnSound);
        assertFalse("the click itself was silent", played(R.raw.click));
        assertEquals(R.drawable.btn_sound, icon(R.id.btnSound));
        assertTrue(prefs.getBooleanValue(PreferencesManager.IS_SOUND_ON, false));

        assertTrue(player.isPlaying());
        clickInDialog(R.id.btnMusic);
        assertEquals(R.drawable.btn_music_off, icon(R.id.btnMusic));
        assertFalse(prefs.getBooleanValue(PreferencesManager.IS_MUSIC_ON, true));
        assertFalse(player.isPlaying());
        // Pausing and resuming runs the screen's lifecycle callbacks, which must not restart music
        // switched off in settings.
        playController.pause().resume();
        assertFalse("stays off when the screen returns", player.isPlaying());
        clickInDialog(R.id.btnMusic);
        assertTrue(player.isPlaying());

        // An alarm is expected from the start; switching notifications off cancels it and
        // switching them on sets it again.
        assertNotNull(alarms.getNextScheduledAlarm());
        clickInDialog(R.id.btnNotifications);
        assertEquals(R.drawable.btn_notification_off, icon(R.id.btnNotifications));
        assertFalse(prefs.getBooleanValue(PreferencesManager.IS_NOTIFICATION_ON, true));
        assertNull(alarms.getNextScheduledAlarm());
        assertFalse(LocalNotificationManager.getInstance().checkAlarmNotification());
        clickInDialog(R.id.btnNotifications);
        assertEquals(R.drawable.btn_notification_on, icon(R.id.btnNotifications));
        assertNotNull(alarms.getNextScheduledAlarm());
        assertTrue(LocalNotificationManager.getInstance().checkAlarmNotification());

        clickInDialog(R.id.btnPrivacyPolicy);
        // The policy opens as a view intent for the link kept in resources.
        Intent privacy = shadowOf(play).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(play.getString(R.string.privacy_policy_url), privacy.getDataString());
    }
}
