/*
 * Drives the level screen under Robolectric. Each test opens a level and spells words on the
 * letter ring with trace. It advances the main looper with idleFor, then checks rows, coins,
 * sounds, dialogs and stored progress. Tests that need the dictionary start a LemmasServer and
 * stop it in finally, so a failed assertion cannot leave it running. Where an answer arrives on
 * another thread, the tests poll with sleeps and idles rather than idling once.
 */
package com.dalveza;

import android.os.AsyncTask;
import android.view.MotionEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalveza.Controller.WordController;
import com.dalveza.CustomComponents.LevelComplitedDialog;
import com.dalveza.CustomComponents.VisitDestinationDialog;
import com.dalveza.Helpers.RevealWordHelper;
import com.dalveza.Model.RevealWord;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import oxford.LemmasServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/** Playing a level: opening it, spelling words, finishing it, reaching attractions, saved progress. */
public class LevelTest extends GameHarness {

    /**
     * Lets the ring be compared with a word whatever order its letters are shown in; TRAVEL and
     * the ring's letters both become AELRTV.
     */
    private static String sorted(String letters) {
        char[] chars = letters.toCharArray();
        Arrays.sort(chars);
        return new String(chars);
    }

    /**
     * Throws ClassCastException if the id is not a TextView. Throws NullPointerException if the
     * current dialog has no view with that id.
     */
    private String text(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    /**
     * The closing idle lets the delayed end-of-level handling run, so callers can assert on the
     * completion dialog straight away.
     */
    private void solve(String... words) throws Exception {
        for (String word : words) {
            trace(word);
        }
        // the level's end waits a second
        idleFor(1000);
    }

    /**
     * Level 1's words are ART, RATE, LATE and TRAVEL, so the rows are 3, 4, 4 and 6 tiles long and
     * all start hidden.
     */
    @Test
    public void openLevelShowsCoinsAttractionBlankRowsAndRing() throws Exception {
        openLevel();
        assertEquals("200", coinsShown());
        assertEquals("Eiffel Tower", ((TextView) play.findViewById(R.id.atraction_name)).getText().toString());
        assertEquals(R.drawable.background_1, shadowOf(play.findViewById(R.id.background).getBackground()).getCreatedFromResId());
        List<Integer> lengths = new ArrayList<>();
        // Each row's tile count is its word's length, and no tile may be shown before any word is
        // spelled.
        for (int row = 0; row < rows().size(); row++) {
            lengths.add(rows().get(row).size());
            assertEquals(0, shown(row));
        }
        assertEquals(Arrays.asList(3, 4, 4, 6), lengths);
        assertEquals(sorted("TRAVEL"), sorted(ringLetters()));
    }

    @Test
    public void spelledWordFlipsItsRowOnceAndWrongLetterPlaysError() throws Exception {
        openLevel();
        // a drag that the system cancels leaves no letters behind
        trace("TEA", MotionEvent.ACTION_CANCEL);
        // RATE is the level's second word, so only row 1 fills: all four tiles count as shown
        // while row 0 stays at zero.
        trace("RATE");
        assertEquals(4, shown(1));
        assertEquals(0, shown(0));
        // the tile turns over to the letter's face
        idleFor(300);
        assertEquals(R.drawable.r, shadowOf(rows().get(1).get(0).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.empty_letter, shadowOf(rows().get(0).get(0).getDrawable()).getCreatedFromResId());
        // This stored solved flag is what a reopened level restores.
        assertTrue(RevealWordHelper.getInstance(play).getCurrentLevel().get(1).getSolved());
        assertTrue(played(R.raw.word_correct));

        // A repeated word does not flip the row again; the player only gets the already-found
        // toast.
        trace("RATE");
        assertEquals(play.getString(R.string.wordIsFounded), ShadowToast.getTextOfLatestToast());

        // A single letter is not one of the level's words, so it plays the error sound and costs
        // nothing.
        trace("V");
        assertTrue(played(R.raw.error));
        assertEquals(200, coins());
    }

    @Test
    public void finishedLevelShowsProgressAddsCoinsAndLoadsNextLevel() throws Exception {
        // The bar moves to 1/2, and after its animation to 50 percent the total is 210: 200 plus
        // the 10 a finished level earns. The controller already points at level 2 before the
        // dialog is closed.
        openLevel();
        solve("ART", "RATE", "LATE", "TRAVEL");
        assertTrue(dialog() instanceof LevelComplitedDialog);
        assertTrue(dialog().isShowing());
        assertEquals("1/2", text(R.id.progress_bar_txt));
        idleFor(1000);
        assertEquals(50, ((ProgressBar) dialog().findViewById(R.id.progress_bar)).getProgress());
        assertEquals("210", coinsShown());
        assertEquals(2, WordController.getInstance(play).getLevelNum());

        // Closing the dialog loads level 2, which puts STONE's letters on the ring and gives six
        // blank rows.
        clickInDialog(R.id.btnClose);
        assertFalse(dialog().isShowing());
        assertEquals(sorted("STONE"), sorted(ringLetters()));
        assertEquals(6, rows().size());
        assertEquals(0, shown(5));
    }

    /** Plays the level that fills an attraction's bar, up to the visit. */
    private void visitAfter(int level, int stage, String... words) throws Exception {
        // Seeds saved progress with 200 coins. The finishing dialog then reads 2/2 and 100, one
        // step past level 1's 1/2 and 50, so the next finished level fills the bar.
        saveProgress(level, stage, 2, 50f, 200);
        openLevel();
        solve(words);
        // the attraction's animation runs, then the visit
        idleFor(2000);
        // Only the visit dialog is accepted; a plain level-complete dialog fails the calling test.
        assertTrue(dialog() instanceof VisitDestinationDialog);
    }

    @Test
    public void filledBarVisitsAttractionThenNextAttraction() throws Exception {
        // Level 2 completes the Eiffel Tower. The total is 260: 200, plus 10 for the level, plus
        // 50 for the attraction. Collecting then loads level 3 with the Louvre and PLANE.
        visitAfter(2, 1, "ONE", "SON", "NOTE", "TONE", "NEST", "STONE");
        assertEquals("The Eiffel Tower in Paris was completed in 1889 for the World's Fair.",
                text(R.id.description));
        assertEquals("2/2", text(R.id.progress_bar_txt));
        assertEquals(100, ((ProgressBar) dialog().findViewById(R.id.progress_bar)).getProgress());
        assertEquals(String.valueOf(200 + 10 + 50), coinsShown());

        clickInDialog(R.id.btn_collect);
        assertEquals(3, WordController.getInstance(play).getLevelNum());
        assertEquals("Louvre", ((TextView) play.findViewById(R.id.atraction_name)).getText().toString());
        assertEquals(sorted("PLANE"), sorted(ringLetters()));
    }

    @Test
    public void stageEndMovesToNextStage() throws Exception {
        // Level 4 also ends stage 1, so a 100 stage bonus comes on top of the 10 and 50, making
        // 360. The stage number is already 2 before collecting.
        visitAfter(4, 1, "TOE", "ROW", "ORE", "WET", "WROTE", "TOWER");
        assertEquals(2, WordController.getInstance(play).getStageNum());
        assertEquals(String.valueOf(200 + 10 + 50 + 100), coinsShown());
        clickInDialog(R.id.btn_collect);
        assertEquals("Colosseum", ((TextView) play.findViewById(R.id.atraction_name)).getText().toString());
        assertEquals(sorted("BRIDGE"), sorted(ringLetters()));
    }

    @Test
    public void collectingAfterLastLevelClosesTheScreen() throws Exception {
        // Level 8 is the last, so collecting has no level to load and the level screen finishes
        // instead.
        visitAfter(8, 2, "CAST", "COAT", "COST", "TACO", "OATS", "COAST");
        clickInDialog(R.id.btn_collect);
        assertTrue(play.isFinishing());
    }

    @Test
    public void realWordOutsideTheLevelEarnsExtraCoinsOnce() throws Exception {
        // TEAR uses the ring's letters but is not one of the level's words. It earns 5 coins only
        // once the dictionary server has answered.
        LemmasServer dictionary = LemmasServer.start();
        try {
            openLevel();
            trace("TEAR");
            // Polls up to 100 times, sleeping 50 ms and idling 100 ms each time, until the total
            // leaves 200. The answer comes from another thread, so a single idle could run before
            // it.
            for (int i = 0; i < 100 && coins() == 200; i++) {
                Thread.sleep(50);
                idleFor(100);
            }
            assertEquals("205", coinsShown());

            // TEAR now counts as found, so a second try only toasts and adds no coins.
            trace("TEAR");
            assertEquals(play.getString(R.string.wordIsFounded), ShadowToast.getTextOfLatestToast());

            played(R.raw.error);
            // VRT is no word. Once the lookup has had time to answer, the error sound plays and
            // the total stays at 205.
            trace("VRT");
            Thread.sleep(1000);
            idleFor(2000);
            assertTrue(played(R.raw.error));
            assertEquals(205, coins());
        } finally {
            dictionary.stop();
        }
    }

    /**
     * Presses back, then takes the level activity through pause, stop and destroy, as the system
     * does after it finishes.
     */
    private void leave() {
        play.onBackPressed();
        playController.pause().stop().destroy();
    }

    @Test
    public void lateDictionaryAnswersGoToTheirOwnWordAndSkipALeftScreen() throws Exception {
        LemmasServer dictionary = LemmasServer.start();
        try {
            openLevel();
            // a slow dictionary: the second guess is made before the first is answered
            final CountDownLatch slow = new CountDownLatch(1);
            // AsyncTask.execute runs this on the default serial executor. While the runnable waits
            // on the latch, work queued the same way behind it cannot start; countDown releases it
            // only after both guesses are made.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        slow.await();
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            });
            trace("TEAR");
            trace("VRT");
            slow.countDown();
            for (int i = 0; i < 100 && coins() == 200; i++) {
                Thread.sleep(50);
                idleFor(100);
            }
            // Only TEAR earns the 5 coins. Each answer is applied to the word that asked for it,
            // not to the latest guess.
            assertEquals(205, coins());
            assertTrue(RevealWordHelper.getInstance(play).isWordSolved("TEAR"));
            assertFalse(RevealWordHelper.getInstance(play).isWordSolved("VRT"));

            // the answer reaches the screen after the player has left it
            trace("TALE");
            // Waits up to five seconds for TALE to be marked solved, then a little longer before
            // leaving. Any further handling of that answer then meets a destroyed screen, and the
            // test passes if idling afterwards does not throw.
            for (int i = 0; i < 100 && !RevealWordHelper.getInstance(play).isWordSolved("TALE"); i++) {
                Thread.sleep(50);
            }
            Thread.sleep(200);
            leave();
            shadowMainLooper().idle();
        } finally {
            dictionary.stop();
        }
    }

    @Test
    public void leavingAsTheLevelEndsStillMovesToTheNextLevel() throws Exception {
        // The same seeded progress as the level 2 visit.
        saveProgress(2, 1, 2, 50f, 200);
        openLevel();
        for (String word : new String[]{"ONE", "SON", "NOTE", "TONE", "NEST", "STONE"}) {
            trace(word);
        }
        // Leaves right after the sixth word, before the one-second end of level has run. Level 3
        // must still be stored, and it is read through the map screen's controller.
        leave();
        idleFor(1000);
        assertEquals(3, WordController.getInstance(main).getLevelNum());
    }

    @Test
    public void reopenedLevelRestoresSolvedWordsAndRevealedLetters() throws Exception {
        openLevel();
        trace("ART");
        // Buys RATE's first letter after solving ART, so rows 0 and 1 both have something to
        // restore.
        click(R.id.reveal_first_letter);
        assertEquals(1, shown(1));
        click(R.id.back_btn);

        // a new process: only the database and the preferences remain
        freshProcess();
        // Cleared so that no activity from before the restart is reused.
        main = null;
        openLevel();
        assertEquals(3, shown(0));
        assertEquals(1, shown(1));
        assertEquals(0, shown(2));
        List<RevealWord> stored = RevealWordHelper.getInstance(play).getCurrentLevel();
        assertTrue(stored.get(0).getSolved());
        // A count of 1 means one letter of RATE is shown, matching shown(1) above. Spelling ART
        // again still only toasts.
        assertEquals(1, stored.get(1).getLastRevealedLetter());
        trace("ART");
        assertEquals(play.getString(R.string.wordIsFounded), ShadowToast.getTextOfLatestToast());
    }
}
