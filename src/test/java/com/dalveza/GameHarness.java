/*
 * Before each test the static self-typed fields of the game's singletons are nulled and
 * MediaPlayer is given fixed media info. startMain or openLevel then build the activities through
 * their lifecycle. The remaining helpers read state or drive input: rows and shown read the word
 * grid's tiles, trace turns a word into touches on the letter ring, and played and idleFor inspect
 * sound and advance the clock.
 */
package com.dalveza;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalveza.Activities.MainActivity;
import com.dalveza.Activities.PlayActivity;
import com.dalveza.Controller.WordController;
import com.dalveza.CustomComponents.DrawLetters;
import com.dalveza.CustomComponents.FlipImageView;
import com.dalveza.Fragments.HelpFragment;
import com.dalveza.Helpers.AdsHelper;
import com.dalveza.Helpers.CoinsHelper;
import com.dalveza.Helpers.DalveZaSingleton;
import com.dalveza.Helpers.LocalNotificationManager;
import com.dalveza.Helpers.PreferencesManager;
import com.dalveza.Helpers.RevealWordHelper;
import com.dalveza.Helpers.SoundManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/**
 * Starts the game as Android does, with the process-wide singletons of the game cleared first
 * (they outlive one test inside Robolectric's sandbox), and plays it through its views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class GameHarness {

    /**
     * Set by startMain and openLevel; while main is null, openLevel starts the map screen itself.
     */
    protected ActivityController<MainActivity> mainController;
    protected MainActivity main;
    protected ActivityController<PlayActivity> playController;
    protected PlayActivity play;

    @Before
    public void freshProcess() throws Exception {
        for (Class<?> c : new Class<?>[]{CoinsHelper.class, WordController.class, PreferencesManager.class,
                RevealWordHelper.class, LocalNotificationManager.class, AdsHelper.class, SoundManager.class,
                DalveZaSingleton.class}) {
            for (Field f : c.getDeclaredFields()) {
                // Only fields typed as their own class are cleared, which in these classes are the
                // instance holders; a non-static field of that type would make set(null, null)
                // throw a NullPointerException.
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // This static flag outlives a test in the same way as the singletons, so it is put back to
        // true.
        HelpFragment.clickable = true;
        // Every data source is reported as 60000 ms long with no preparation delay, so
        // MediaPlayer.create inside SoundManager returns a player whose playing state can be
        // checked.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            }
        });
    }

    /** Launches the map screen and waits until CoinsHelper has its values (Flurry fails here). */
    protected MainActivity startMain(Intent intent) throws InterruptedException {
        mainController = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = mainController.get();
        // Polls at most 100 times, 50 ms apart, idling the main looper each time, so it waits
        // about five seconds at worst; a saved total of 0 coins keeps it waiting the full time.
        for (int i = 0; i < 100 && CoinsHelper.getInstance().getTotal() == 0; i++) {
            Thread.sleep(50);
            shadowMainLooper().idle();
        }
        return main;
    }

    /** Taps the play of the first playable destination and opens the level it starts. */
    protected PlayActivity openLevel() throws InterruptedException {
        if (main == null) {
            startMain(null);
        }
        // Only children the RecyclerViews have laid out are searched, map by map and destination
        // by destination; the first visible play image wins, and if none is visible plays stays
        // null and the click below throws.
        RecyclerView maps = main.findViewById(R.id.recycle_view);
        View plays = null;
        for (int m = 0; m < maps.getChildCount() && plays == null; m++) {
            RecyclerView destinations = maps.getChildAt(m).findViewById(R.id.map_image);
            for (int d = 0; d < destinations.getChildCount() && plays == null; d++) {
                View item = destinations.getChildAt(d).findViewById(R.id.image_play);
                if (item.getVisibility() == View.VISIBLE) {
                    plays = item;
                }
            }
        }
        plays.performClick();
        // Pops the intent the click asked for; Robolectric records it instead of starting the
        // screen.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        // The map screen is paused and stopped before the play screen is built, as happens when
        // one activity covers another.
        mainController.pause().stop();
        playController = Robolectric.buildActivity(PlayActivity.class, next).setup();
        play = playController.get();
        return play;
    }

    /** Saves where the player stands, as the game itself stores it, before the game starts. */
    protected void saveProgress(int level, int stage, int shownProgress, float barProgress, int coins) {
        Context app = RuntimeEnvironment.getApplication();
        PreferencesManager prefs = PreferencesManager.getInstance(app);
        prefs.setIntValue(app.getString(R.string.level_num), level);
        prefs.setIntValue(app.getString(R.string.stage_num), stage);
        prefs.setIntValue(app.getString(R.string.show_progress), shownProgress);
        prefs.setFloatValue(app.getString(R.string.save_progress), barProgress);
        // Coins go straight into their own preferences file; commit writes at once rather than in
        // the background like apply.
        app.getSharedPreferences(app.getString(R.string.sharedPreferences_settings_key), Context.MODE_PRIVATE)
                .edit().putInt(app.getString(R.string.sharedPreferences_total_key), coins).commit();
    }

    protected int coins() {
        return CoinsHelper.getInstance().getTotal();
    }

    protected String coinsShown() {
        return ((TextView) play.findViewById(R.id.coin_value)).getText().toString();
    }

    protected void click(int id) {
        play.findViewById(id).performClick();
        shadowMainLooper().idle();
    }

    protected Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected void clickInDialog(int id) {
        dialog().findViewById(id).performClick();
        shadowMainLooper().idle();
    }

    /** Whether the effect was played since the last call; the record is cleared. */
    protected boolean played(int rawId) throws Exception {
        Field pool = SoundManager.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        ShadowSoundPool sounds = shadowOf((SoundPool) pool.get(SoundManager.getInstance(play)));
        boolean played = sounds.wasResourcePlayed(rawId);
        // Clearing makes each call cover only what happened since the previous one, so tests call
        // it once before an action to discard older plays.
        sounds.clearPlayed();
        return played;
    }

    /** The tiles of each word row of the grid, in the order of the level's words. */
    protected List<List<FlipImageView>> rows() {
        // Tiles come in depth-first layout order and are cut into runs of each word's length; for
        // words of 3, 4, 4 and 6 letters the 17 tiles split into tiles 0-2, 3-6, 7-10 and 11-16.
        List<FlipImageView> tiles = new ArrayList<>();
        collectTiles(play.findViewById(R.id.wordsFragment), tiles);
        List<List<FlipImageView>> rows = new ArrayList<>();
        int level = WordController.getInstance(play).getLevelNum();
        for (String word : WordController.getInstance(play).getWordsForLevel(level - 1)) {
            rows.add(new ArrayList<>(tiles.subList(0, word.length())));
            tiles = tiles.subList(word.length(), tiles.size());
        }
        // Any tile left over means the grid holds more tiles than the level's words have letters.
        assertTrue(tiles.isEmpty());
        return rows;
    }

    /** How many tiles of a row show their letter. */
    protected int shown(int row) {
        int n = 0;
        for (FlipImageView tile : rows().get(row)) {
            if (tile.isFlipped()) {
                n++;
            }
        }
        return n;
    }

    /**
     * Recurses into every ViewGroup in child index order but stops at a FlipImageView, whose
     * children are never searched.
     */
    private static void collectTiles(View view, List<FlipImageView> tiles) {
        if (view instanceof FlipImageView) {
            tiles.add((FlipImageView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTiles(((ViewGroup) view).getChildAt(i), tiles);
            }
        }
    }

    protected String ringLetters() throws Exception {
        Field lettersField = DrawLetters.class.getDeclaredField("letters");
        lettersField.setAccessible(true);
        return (String) lettersField.get(ring());
    }

    protected DrawLetters ring() {
        return play.findViewById(R.id.draw_letters);
    }

    /** Drags a finger over the ring's letters in the word's order and lifts it. */
    protected void trace(String word) throws Exception {
        trace(word, MotionEvent.ACTION_UP);
    }

    /** Drags over the word's letters and ends the gesture with end: a lift, or a cancel. */
    protected void trace(String word, int end) throws Exception {
        DrawLetters ring = ring();
        String letters = ringLetters();
        int width = ring.getWidth();
        // The canvas is a square the ring's width on a side; the ring is drawn on it after each
        // touch, as the screen would be between touch events.
        Canvas canvas = new Canvas(Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888));
        // the ring's geometry, as DrawLetters lays the letters out
        int circleRadius = (int) (240 * width / 720f);
        int lettersRadius = (circleRadius / 3) * 2;
        int letterSize = circleRadius / 3;
        boolean[] used = new boolean[letters.length()];
        touch(ring, MotionEvent.ACTION_DOWN, width / 2, width / 2);
        ring.draw(canvas);
        for (char c : word.toCharArray()) {
            int j = 0;
            // Takes the first unused position holding the letter, so a repeated letter visits two
            // different positions; a letter missing from the ring runs j past the end and throws.
            while (used[j] || letters.charAt(j) != c) {
                j++;
            }
            used[j] = true;
            // Position j sits at 360/n times j degrees, counted from straight below the centre;
            // with width 720 and 4 letters, j = 0 is touched at (360, 560) and j = 1 at (520,
            // 400), half a letter's downward offset included.
            double angle = Math.toRadians(360f / letters.length() * j);
            touch(ring, MotionEvent.ACTION_MOVE, (int) (lettersRadius * Math.sin(angle)) + width / 2,
                    (int) (lettersRadius * Math.cos(angle)) + width / 2 + letterSize / 2);
            ring.draw(canvas);
        }
        touch(ring, end, 0, 0);
        shadowMainLooper().idle();
    }

    private static void touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; the event is recycled only after dispatch has
        // returned.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    protected void idleFor(long millis) {
        // Advances the main looper's clock and runs every task posted for that span, such as both
        // 150 ms halves of a tile flip.
        shadowMainLooper().idleFor(Duration.ofMillis(millis));
    }
}
