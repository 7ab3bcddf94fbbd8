package com.dalveza;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.dalveza.Activities.MainActivity;
import com.dalveza.Activities.PlayActivity;
import com.dalveza.Controller.WordController;
import com.dalveza.CustomComponents.DrawLetters;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/**
 * Starts the game as Android does, with the process-wide singletons of the game cleared first
 * (they outlive one test inside Robolectric's sandbox), and plays it through its views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class GameHarness {

    protected ActivityController<MainActivity> mainController;
    protected MainActivity main;
    protected PlayActivity play;

    @Before
    public void freshProcess() throws Exception {
        for (Class<?> c : new Class<?>[]{CoinsHelper.class, WordController.class, PreferencesManager.class,
                RevealWordHelper.class, LocalNotificationManager.class, AdsHelper.class, SoundManager.class,
                DalveZaSingleton.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        HelpFragment.clickable = true;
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
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        play = Robolectric.buildActivity(PlayActivity.class, next).setup().get();
        return play;
    }

    protected DrawLetters ring() {
        return play.findViewById(R.id.draw_letters);
    }

    /** Drags a finger over the ring's letters in the word's order and lifts it. */
    protected void trace(String word) throws Exception {
        DrawLetters ring = ring();
        Field lettersField = DrawLetters.class.getDeclaredField("letters");
        lettersField.setAccessible(true);
        String letters = (String) lettersField.get(ring);
        int width = ring.getWidth();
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
            while (used[j] || letters.charAt(j) != c) {
                j++;
            }
            used[j] = true;
            double angle = Math.toRadians(360f / letters.length() * j);
            touch(ring, MotionEvent.ACTION_MOVE, (int) (lettersRadius * Math.sin(angle)) + width / 2,
                    (int) (lettersRadius * Math.cos(angle)) + width / 2 + letterSize / 2);
            ring.draw(canvas);
        }
        // the word bar is read from the letters hit up to the frame before
        ring.draw(canvas);
        touch(ring, MotionEvent.ACTION_UP, 0, 0);
        shadowMainLooper().idle();
    }

    private static void touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    protected void idleFor(long millis) {
        shadowMainLooper().idleFor(Duration.ofMillis(millis));
    }
}
