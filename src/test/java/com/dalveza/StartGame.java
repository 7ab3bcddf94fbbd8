/*
 * Runs the app end to end on the JVM against the local dictionary server, and prints what the
 * first screens show. It builds the map activity and waits for coins to load. It then reads each
 * map's destination list to find the first one that can be played and clicks it. The activity that
 * click asks for is built from the captured intent, and its level, coins and words are printed.
 * The server is stopped in the finally block whether or not a step throws.
 */
package com.dalveza;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalveza.Activities.MainActivity;
import com.dalveza.Activities.PlayActivity;
import com.dalveza.Controller.WordController;
import com.dalveza.Helpers.CoinsHelper;
import com.dalveza.Helpers.DalveZaSingleton;
import com.dalveza.Model.Destination;
import com.dalveza.Model.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import oxford.LemmasServer;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/**
 * Starts the game under Robolectric as Android starts its launcher activity, opens the first
 * playable destination and writes a screenshot of each screen to target/. Run by README's start
 * command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {

    @Test
    public void start() throws Exception {
        // Started before any activity is built, so dictionary lookups made during setup have a
        // server to reach.
        LemmasServer dictionary = LemmasServer.start();
        try {
            // The host's media: every sound resource plays as a one-minute clip.
            ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
                @Override
                public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                    // The second argument is the preparation delay, so with 0 every prepare
                    // completes at once.
                    return new ShadowMediaPlayer.MediaInfo(60000, 0);
                }
            });
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Coins and prices arrive once Flurry's config fetch has answered (it fails here).
            for (int i = 0; i < 100 && CoinsHelper.getInstance().getTotal() == 0; i++) {
                // The loop runs at most 100 rounds of 100 ms, about ten seconds. Each round sleeps
                // so background work can answer, then idle runs the main-looper tasks it posted. A
                // total still at 0 after the cap does not stop the run.
                Thread.sleep(100);
                shadowMainLooper().idle();
            }

            // The decor view's size comes from the qualifiers: 360 by 640 dp at xhdpi's factor of
            // 2 gives a 720 by 1280 pixel display.
            System.out.println("Map screen: " + screenshot(main.getWindow().getDecorView(), "map"));
            RecyclerView maps = main.findViewById(R.id.recycle_view);
            View firstPlay = null;
            for (int m = 0; m < maps.getChildCount(); m++) {
                // Row m of the outer list is read as maps.get(m), and only rows already laid out
                // are children, so maps beyond them are not printed.
                Map map = DalveZaSingleton.getInstance(main).maps.get(m);
                RecyclerView destinations = maps.getChildAt(m).findViewById(R.id.map_image);
                StringBuilder line = new StringBuilder("  map " + map.image + " (stage " + map.stage + "):");
                for (int d = 0; d < map.getDestinations().size(); d++) {
                    Destination destination = map.getDestinations().get(d);
                    // Destination d sits at child d + 2, so destination 0 is read from child 2 and
                    // the first two children are skipped.
                    View item = destinations.getChildAt(d + 2);
                    boolean play = item.findViewById(R.id.image_play).getVisibility() == View.VISIBLE;
                    boolean lock = item.findViewById(R.id.image_lock).getVisibility() == View.VISIBLE;
                    line.append(" ").append(destination.image).append(" level ").append(destination.level)
                            .append(play ? " [play]" : lock ? " [lock]" : " [done]");
                    // Keeps the first play icon in map order, then destination order; if none is
                    // found, firstPlay stays null and the click below throws.
                    if (play && firstPlay == null) {
                        firstPlay = item.findViewById(R.id.image_play);
                    }
                }
                System.out.println(line);
            }

            firstPlay.performClick();
            // Robolectric only records the intent the click started, so the play screen is built
            // here from that intent.
            Intent next = shadowOf(main).getNextStartedActivity();
            PlayActivity play = Robolectric.buildActivity(PlayActivity.class, next).setup().get();
            // Runs tasks posted during setup so the screenshot shows their results.
            shadowMainLooper().idle();
            System.out.println("Level screen: " + screenshot(play.getWindow().getDecorView(), "level"));
            WordController words = WordController.getInstance(play);
            int level = words.getLevelNum();
            System.out.println("  coins: " + ((TextView) play.findViewById(R.id.coin_value)).getText());
            System.out.println("  attraction: " + ((TextView) play.findViewById(R.id.atraction_name)).getText());
            System.out.println("  level " + level + ", word rows (blank tiles): ");
            // Only lengths are printed, one per row of blank tiles, so the answers stay hidden.
            for (String word : words.getWordsForLevel(level - 1)) {
                System.out.println("    " + word.length() + " tiles");
            }
            // replace("", " ") puts a space around every letter and trim drops the outer two, so
            // "cat" becomes " c a t " and then "c a t".
            System.out.println("  ring letters: " + words.getNextLevelMainWord(level).replace("", " ").trim());
        } finally {
            dictionary.stop();
        }
    }

    /**
     * The view must already be laid out, since createBitmap rejects a zero width or height. The
     * target directory must exist for the file to open, and PNG ignores the quality of 100.
     */
    private static String screenshot(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
