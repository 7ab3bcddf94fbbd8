/*
 * Checks game rules by calling controllers and helpers directly instead of touching views. It
 * covers word order, level completion, level and stage advance with their rewards, and coin
 * spending. It also covers three-letter reveal pairs and their storage, parsed models, the prize
 * wheel, and a walk through every level's data. lastTotal is a one-element array so the coin
 * listener lambda can write to it, with -1 meaning no call yet. field and the reflective calls
 * reach private state to reset a singleton or set the wheel's angle.
 */
package com.dalveza;

import android.app.Activity;
import android.content.Context;

import com.dalveza.Controller.WordController;
import com.dalveza.CustomComponents.WheelOfFortuneDialog;
import com.dalveza.Fragments.HelpFragment;
import com.dalveza.Helpers.CoinsHelper;
import com.dalveza.Helpers.DalveZaSingleton;
import com.dalveza.Helpers.PreferencesManager;
import com.dalveza.Helpers.RevealWordHelper;
import com.dalveza.Model.Atraction;
import com.dalveza.Model.MainWord;
import com.dalveza.Model.RevealWord;
import com.dalveza.Model.Word;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/** Rules of words, levels, coins, reveals, parsing and the prize wheel, through the game's classes. */
public class RulesTest extends GameHarness {

    private final int[] lastTotal = {-1};

    private DalveZaSingleton data() {
        return DalveZaSingleton.getInstance(main);
    }

    private void listen() {
        CoinsHelper.getInstance().setCoinsHelperListener(x -> lastTotal[0] = x);
    }

    /**
     * getDeclaredField sees only fields declared by that class itself, not inherited ones. It
     * throws NoSuchFieldException for a wrong name.
     */
    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Test
    public void wordListOrderCutCheckingAndLevelPass() throws Exception {
        startMain(null);
        WordController wc = WordController.getInstance(main);
        // A level's list holds its sub-words, then its main word last.
        assertEquals(Arrays.asList("ART", "RATE", "LATE", "TRAVEL"), wc.getWordsForLevel(0));

        // checkIfWordIsCorrect returns the word's index in that list, or -1, and marks the
        // matching Word as checked.
        assertEquals(1, wc.checkIfWordIsCorrect("RATE", 1));
        assertEquals(-1, wc.checkIfWordIsCorrect("TEAR", 1));
        MainWord travel = data().words.get(0);
        assertTrue(travel.getWords().get(1).isWordChecked());
        assertFalse(wc.LevelPassed(1));
        wc.checkIfWordIsCorrect("ART", 1);
        wc.checkIfWordIsCorrect("LATE", 1);
        assertFalse("every sub-word but not the main word", wc.LevelPassed(1));
        // TRAVEL is index 3, the last, and only with it found does the level pass.
        assertEquals(3, wc.checkIfWordIsCorrect("TRAVEL", 1));
        assertTrue(wc.LevelPassed(1));

        // PLANE has PEN NAP PLAN LANE; 8 more make 12, cut to the last 9 and the main word
        MainWord plane = data().words.get(2);
        for (int i = 1; i <= 8; i++) {
            plane.getWords().add(new Word("W" + i));
        }
        // The 12 sub-words are cut to the last 9: PEN, NAP and PLAN go, LANE and W1 to W8 stay,
        // and PLANE is appended as the tenth.
        List<String> cut = Arrays.asList("LANE", "W1", "W2", "W3", "W4", "W5", "W6", "W7", "W8", "PLANE");
        assertEquals(cut, wc.getWordsForLevel(2));
        // Each word returns its own index, and the level stays unpassed until the last of the ten
        // is found.
        for (String w : cut) {
            assertFalse(wc.LevelPassed(3));
            assertEquals(cut.indexOf(w), wc.checkIfWordIsCorrect(w, 3));
        }
        assertTrue("all shown words found", wc.LevelPassed(3));

        // MainWord.setCheckedWord: the first match only, the main value finishes, no match is a no-op
        MainWord stone = data().words.get(1);
        // STONE already has ONE, SON, NOTE, TONE and NEST, so the added SON sits at index 5 and
        // only index 1 is checked.
        stone.getWords().add(new Word("SON"));
        stone.setCheckedWord("SON");
        assertTrue(stone.getWords().get(1).isWordChecked());
        assertFalse(stone.getWords().get(5).isWordChecked());
        stone.setCheckedWord("NOPE");
        stone.setCheckedWord("STONE");
        assertTrue(stone.isFinish());
        // Of six words only SON is checked. NOPE matched nothing, and STONE set the finish flag
        // without checking any sub-word.
        int checked = 0;
        for (Word w : stone.getWords()) checked += w.isWordChecked() ? 1 : 0;
        assertEquals(1, checked);
    }

    @Test
    public void levelAdvanceAtStageEndsAndPastLastLevel() throws Exception {
        startMain(null);
        listen();
        WordController wc = WordController.getInstance(main);
        PreferencesManager prefs = PreferencesManager.getInstance(main);
        String levelKey = main.getString(R.string.level_num), stageKey = main.getString(R.string.stage_num);
        int total = CoinsHelper.getInstance().getTotal();

        prefs.setIntValue(levelKey, 4);
        prefs.setIntValue(stageKey, 1);
        // From level 4 at the end of stage 1, one advance gives level 5 and stage 2, plus 10 for
        // the level and 100 for the stage.
        wc.setNextStageAndLevel(main);
        assertEquals(5, wc.getLevelNum());
        assertEquals(2, wc.getStageNum());
        assertEquals(total + 10 + 100, CoinsHelper.getInstance().getTotal());

        // last level 8 is stage 2's end: rewarded, level 9 stored, but no stage past the last
        prefs.setIntValue(levelKey, 8);
        wc.setNextStageAndLevel(main);
        assertEquals(9, wc.getLevelNum());
        assertEquals(2, wc.getStageNum());
        // Level 8 adds only the level's 10, taking the total from 110 to 120 above the start.
        assertEquals(total + 120, CoinsHelper.getInstance().getTotal());

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // Called again with level 9 stored, it finishes the given activity and leaves level, stage
        // and coins unchanged.
        wc.setNextStageAndLevel(other);
        assertTrue(other.isFinishing());
        assertEquals(9, wc.getLevelNum());
        assertEquals(2, wc.getStageNum());
        assertEquals(total + 120, CoinsHelper.getInstance().getTotal());
    }

    @Test
    public void coinsSavedTotalWinsAndNoSpendingBelowZero() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String totalKey = app.getString(R.string.sharedPreferences_total_key);
        app.getSharedPreferences(app.getString(R.string.sharedPreferences_settings_key), Context.MODE_PRIVATE)
                .edit().putInt(totalKey, 130).commit();
        startMain(null);
        CoinsHelper coins = CoinsHelper.getInstance();
        assertEquals("saved total, not startCoins 200", 130, coins.getTotal());
        listen();

        // Trace: revealOneWord takes 130 to 70. solveTheLevel costs 150, so it is refused, nothing
        // changes, and the listener still holds 70. revealThreeLetters costs exactly 70 and
        // reaches 0, after which revealFirstLetter is refused.
        assertTrue(coins.revealOneWord());
        assertEquals(70, coins.getTotal());
        assertFalse("150 > 70", coins.solveTheLevel());
        assertEquals(70, coins.getTotal());
        assertEquals(70, lastTotal[0]);
        assertTrue("down to exactly 0", coins.revealThreeLetters());
        assertEquals(0, coins.getTotal());
        assertEquals(0, lastTotal[0]);
        assertFalse(coins.revealFirstLetter());
        assertEquals(0, coins.getTotal());
        assertEquals(0, app.getSharedPreferences(app.getString(R.string.sharedPreferences_settings_key),
                Context.MODE_PRIVATE).getInt(totalKey, -1));
    }

    @Test
    public void threeLetterPairsAndRevealPersistsSolvedWord() throws Exception {
        openLevel();
        RevealWordHelper helper = RevealWordHelper.getInstance(main);
        ArrayList<RevealWord> words = helper.getCurrentLevel(); // ART RATE LATE TRAVEL
        assertEquals(4, words.size());
        // The result is a flat list of pairs: word index, letter index. With nothing revealed, one
        // pass takes the first letter of ART, RATE and LATE and stops at three pairs, so TRAVEL
        // gets none.
        assertEquals(Arrays.asList(0, 0, 1, 0, 2, 0), helper.getIndexesForThreeLetters());

        words.get(0).setLastRevealedLetter(2);
        ArrayList<Integer> indexes = helper.getIndexesForThreeLetters();
        assertEquals(Arrays.asList(0, 2, 1, 0, 2, 0), indexes);
        // ART's third letter completes it, so ART is marked solved and checked in the word data.
        // RATE, with one letter shown, stays unchecked.
        helper.revealThreeLetters(indexes);
        assertTrue(helper.isWordSolved("ART"));
        assertTrue(data().words.get(0).getWords().get(0).isWordChecked());
        assertFalse(data().words.get(0).getWords().get(1).isWordChecked());

        // Nulling the static instance makes getInstance build a new helper, which must read back
        // what was saved.
        field(RevealWordHelper.class, "instance").set(null, null);
        helper = RevealWordHelper.getInstance(main);
        words = helper.getCurrentLevel();
        assertTrue(helper.isWordSolved("ART"));
        assertTrue(words.get(0).getSolved());
        // Saved counts: ART 3 and solved, RATE and LATE 1 each, TRAVEL still 0.
        assertEquals(3, words.get(0).getLastRevealedLetter());
        assertFalse(words.get(1).getSolved());
        assertEquals(1, words.get(1).getLastRevealedLetter());
        assertEquals(1, words.get(2).getLastRevealedLetter());
        assertEquals(0, words.get(3).getLastRevealedLetter());

        // solved words skipped, LATE's last letter ends it in pass 1, pass 2 goes on with TRAVEL
        words.get(1).setSolved(true);
        words.get(2).setLastRevealedLetter(3);
        // Trace: pass 1 gives LATE's letter 3, which completes it, and TRAVEL's letter 0. Pass 2
        // gives TRAVEL's letter 1.
        assertEquals(Arrays.asList(2, 3, 3, 0, 3, 1), helper.getIndexesForThreeLetters());
        // one letter left anywhere: three passes give a single pair
        words.get(2).setSolved(true);
        words.get(3).setLastRevealedLetter(5);
        // TRAVEL has six letters and 5 are shown, so only index 5 is left.
        assertEquals(Arrays.asList(3, 5), helper.getIndexesForThreeLetters());
    }

    @Test
    public void parsedModelsCarryAssetAttributes() throws Exception {
        // Indexes are zero-based: maps.get(1) is the second map, and words.get(7) is the eighth
        // word.
        startMain(null);
        DalveZaSingleton d = data();
        assertEquals(2, d.maps.size());
        assertEquals(2, d.maps.get(1).stage);
        assertEquals("map_2", d.maps.get(1).image);
        assertEquals(8, d.maps.get(1).getDestinations().get(1).level);
        assertEquals("atraction_4", d.maps.get(1).getDestinations().get(1).image);

        assertEquals(2, d.stages.size());
        assertEquals(2, d.stages.get(1).stage);
        assertEquals(2, d.stages.get(1).levelCount);
        assertEquals(8, d.stages.get(1).stageEnd);
        assertEquals("Italy", d.stages.get(1).name);
        Atraction louvre = d.stages.get(0).getAtractions().get(1);
        assertEquals(2, louvre.id);
        assertEquals(4, louvre.level);
        assertEquals("Louvre", louvre.name);
        assertEquals("atraction_2", louvre.image);
        assertEquals("background_2", louvre.background);
        assertEquals("The Louvre in Paris is the world's most visited art museum and holds the Mona Lisa.", louvre.facts);

        assertEquals(8, d.words.size());
        MainWord coast = d.words.get(7);
        assertEquals(8, coast.id);
        assertEquals("COAST", coast.value);
        assertEquals(5, coast.getWords().size());
        assertEquals("OATS", coast.getWords().get(4).value);

        // Sixteen letters are parsed; the last has the name W and the picture w.
        assertEquals(16, d.letters.size());
        assertEquals("W", d.letters.get(15).name);
        assertEquals("w", d.letters.get(15).picture);
    }

    @Test
    public void wheelAngleGivesPrizeAndSkipsUnavailable() throws Exception {
        openLevel();
        HelpFragment help = (HelpFragment) play.getSupportFragmentManager().findFragmentById(R.id.helpFragment);
        WheelOfFortuneDialog wheel = new WheelOfFortuneDialog(play, help);
        wheel.show();
        Field degrees = field(WheelOfFortuneDialog.class, "degrees");
        Field winner = field(WheelOfFortuneDialog.class, "winner");
        Method calculate = WheelOfFortuneDialog.class.getDeclaredMethod("calculateWinner");
        calculate.setAccessible(true);

        // 2000 degrees is five full turns plus 200, and it must give prize 3.
        degrees.setInt(wheel, 2000);
        calculate.invoke(wheel);
        assertEquals("comment's example: REVEAL3LETTERS", 3, winner.getInt(wheel));
        // segments k = 0..7 over one turn: REVEALWORD, COINSSMALL, REVEAL3LETTERS, REPEAT,
        // SOLVETHELEVEL, COINSBIG, REVEALFIRSTLETTER, NOTHING
        int[] prizes = {4, 7, 3, 2, 1, 0, 6, 5};
        for (int k = 0; k < 8; k++) {
            // Eight 45-degree segments make one turn. Each angle is five turns plus 90, plus 45
            // per segment, plus 10, so it lands 10 degrees inside segment k; for k = 2 that is
            // 1990.
            degrees.setInt(wheel, 1800 + 90 + 45 * k + 10);
            calculate.invoke(wheel);
            assertEquals("segment " + k, prizes[k], winner.getInt(wheel));
        }

        // the dialog consumed the single wheelHack: REPEAT and NOTHING are not offered
        @SuppressWarnings("unchecked")
        List<Integer> available = (List<Integer>) field(WheelOfFortuneDialog.class, "availableHelps").get(wheel);
        // 2 is REPEAT and 5 is NOTHING.
        assertFalse(available.contains(2) || available.contains(5));
        Method spin = WheelOfFortuneDialog.class.getDeclaredMethod("setDegreesAndWinner");
        spin.setAccessible(true);
        // Each of 300 random spins must land on an offered prize after at least five full turns.
        for (int i = 0; i < 300; i++) {
            spin.invoke(wheel);
            assertTrue("prize " + winner.getInt(wheel), available.contains(winner.getInt(wheel)));
            assertTrue(degrees.getInt(wheel) >= 1800);
        }
    }

    @Test
    public void playThroughWalksEveryLevelsData() throws Exception {
        startMain(null);
        listen();
        WordController wc = WordController.getInstance(main);
        int lastLevel = Integer.parseInt(main.getString(R.string.last_level));
        // Advances one level per pass, so each pass sees the controller at the loop's level.
        for (int level = 1; level <= lastLevel; level++) {
            assertEquals(level, wc.getLevelNum());
            List<String> words = wc.getWordsForLevel(level - 1);
            String mainWord = wc.getNextLevelMainWord(level);
            assertEquals(mainWord, words.get(words.size() - 1));
            for (String word : words) {
                // left loses each letter as it is used. NOTE from STONE deletes N, O, T and E,
                // leaving S; a second O would fail because indexOf would return -1.
                StringBuilder left = new StringBuilder(mainWord);
                for (char c : word.toCharArray()) {
                    assertTrue(word + " from " + mainWord, left.indexOf(String.valueOf(c)) >= 0);
                    left.deleteCharAt(left.indexOf(String.valueOf(c)));
                    String picture = wc.getLetterImage(String.valueOf(c));
                    // Each letter needs two drawables: one named by its picture and one with the
                    // letters_ prefix.
                    assertTrue(drawable(picture) && drawable("letters_" + picture));
                }
            }
            Atraction atraction = wc.getLevelAtraction();
            assertTrue(drawable(atraction.image) && drawable(atraction.background));
            // the bar fills every levelCount levels, on the level of an attraction
            if (level % wc.getStage().levelCount == 0) {
                assertEquals(level, atraction.level);
            }
            wc.setNextStageAndLevel(main);
        }
        // The level ends one past the last. The stage equals the number of stages, since advancing
        // past the last level adds no stage.
        assertEquals(lastLevel + 1, wc.getLevelNum());
        assertEquals(DalveZaSingleton.getInstance(main).stages.size(), wc.getStageNum());
    }

    private boolean drawable(String name) {
        // getIdentifier returns 0 when no drawable has that name; a null name also counts as
        // missing.
        return name != null && main.getResources().getIdentifier(name, "drawable", main.getPackageName()) != 0;
    }
}
