/*
 * Plays the arithmetic matching game on a 16-cell grid of expression cells and answer cells, with
 * a two-minute clock. value works out an expression as a player would, and match uses it to tap an
 * expression and then an answer cell holding either the same value or a different one. answers and
 * visible count what is still shown, since a right match hides both of its cells. The tests reach
 * the game through Player.play and read the game's counters and the score board intent it starts.
 */
package com.talmevex.braingames.Activity;

import static com.talmevex.braingames.Activity.Player.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.GridView;

import com.talmevex.braingames.Global;
import com.talmevex.braingames.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class MathExprTest {
    /**
     * An expression cell is two non-negative whole numbers around one operator, with no spaces;
     * any cell that doesn't match is taken for an answer cell.
     */
    private static final Pattern EXPRESSION = Pattern.compile("(\\d+)([-+*/])(\\d+)");
    private MathExprActivity game;
    private GridView grid;

    @Before
    public void setUp() throws Exception {
        reset();
        game = (MathExprActivity) play(R.id.game1);
        grid = game.findViewById(R.id.grid_view);
    }

    /** The value of an expression cell as a player works it out, or null for an answer cell. */
    private static Integer value(String cell) {
        Matcher m = EXPRESSION.matcher(cell);
        if (!m.matches()) return null;
        // Java int arithmetic is used, so division drops the remainder: "7/2" gives 3.
        int a = Integer.parseInt(m.group(1)), b = Integer.parseInt(m.group(3));
        switch (m.group(2)) {
            case "+": return a + b;
            case "-": return a - b;
            case "*": return a * b;
            default: return a / b;
        }
    }

    /** Taps a visible expression and then a visible cell holding its value, or another value if right is false. */
    private void match(boolean right) {
        // Looks for the first visible expression that has a visible answer cell fitting right,
        // taps the expression and then that answer.
        for (int e = 0; e < 16; e++) {
            Integer x = value(cell(grid, e));
            if (x == null || !grid.getChildAt(e).isShown()) continue;
            for (int a = 0; a < 16; a++) {
                if (value(cell(grid, a)) == null && grid.getChildAt(a).isShown()
                        && (Integer.parseInt(cell(grid, a)) == x) == right) {
                    tapCell(grid, e);
                    tapCell(grid, a);
                    return;
                }
            }
        }
        // Reached only when no expression and answer pair fits, which fails the test.
        fail("no cell to tap");
    }

    private int answers() {
        int n = 0;
        for (int c = 0; c < 16; c++) if (grid.getChildAt(c).isShown() && value(cell(grid, c)) == null) n++;
        return n;
    }

    private int visible() {
        int n = 0;
        for (int c = 0; c < 16; c++) if (grid.getChildAt(c).isShown()) n++;
        return n;
    }

    @Test
    public void aRoundPlaysFromTheMenuToTheScoreBoard() throws Exception {
        // All 16 cells are built and 8 of them are answers, leaving 8 expressions; the clock shows
        // 1:59 soon after the start.
        assertEquals(16, grid.getChildCount());
        assertEquals(8, answers());
        assertEquals("Time: 00:01:59", text(game, R.id.timer));

        // A right match counts once, hides both of its cells and plays the click sound.
        match(true);
        assertEquals(1, game.correct);
        assertEquals(7, answers());
        assertEquals(14, visible());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(Global.mediaPlayer).getState());

        // After two minutes the round ends: one right match gives 100, which is saved as the best,
        // and the ad field is filled, unlike the case below where the best is kept.
        waitFor(Duration.ofMinutes(2));
        assertEquals("TIME'S UP!!", text(game, R.id.timer));
        assertEquals(100, prefs().getInt("high_score_math", 0));
        assertNotNull(game.mInterstitialAd);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("GameNo", 0));
        assertEquals(1, intent.getIntExtra("Correct", -1));
        assertEquals(0, intent.getIntExtra("Incorrect", -1));
        // The board's Start leads to the menu, whose first card now shows the new best.
        Activity board = start(intent);
        tap(board, R.id.start);
        assertEquals("Best Score: 100", text(next(board), R.id.score1));
    }

    @Test
    public void aWrongValueCountsIncorrectAndVibratesOnlyWhileVibrationIsOn() {
        Vibrator vibrator = (Vibrator) context().getSystemService(Context.VIBRATOR_SERVICE);
        // A wrong match counts as incorrect, hides nothing and vibrates for 500 ms.
        match(false);
        assertEquals(1, game.incorrect);
        assertEquals(16, visible());
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(500, shadowOf(vibrator).getMilliseconds());

        // The wait lets the first vibration end, so the check below only sees whether the second
        // tap vibrates with vibration switched off.
        waitFor(Duration.ofSeconds(1));
        Global.boolean_vibrator = false;
        match(false);
        assertEquals(2, game.incorrect);
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void eightMatchesBringAFreshGrid() {
        // Seven right matches leave one pair of cells; the eighth empties the grid and a new full
        // grid with 8 answers is shown.
        for (int m = 0; m < 7; m++) match(true);
        assertEquals(2, visible());
        match(true);
        assertEquals(8, game.correct);
        assertEquals(16, grid.getChildCount());
        assertEquals(16, visible());
        assertEquals(8, answers());
    }

    @Test
    public void aScoreIsSavedOnlyWhenHigherThanTheBest() {
        // One right and one wrong give 100 - 50 = 50, lower than the stored 1000, so the best
        // stays, no ad is set and 50 is still sent to the board.
        prefs().edit().putInt("high_score_math", 1000).commit();
        match(true);
        match(false);
        waitFor(Duration.ofMinutes(2));
        assertEquals(1000, prefs().getInt("high_score_math", 0));
        assertNull(game.mInterstitialAd);
        assertEquals(50, shadowOf(game).getNextStartedActivity().getIntExtra("New Score", 0));
    }

    @Test
    public void anAnswerTappedAfterAMatchWithNoNewExpressionIsWrong() throws Exception {
        match(true);
        // numbers is read through reflection because it is private; the write below changes the
        // live array the game uses.
        int[][] numbers = (int[][]) field(MathExprActivity.class, "numbers").get(game);
        int other = 0;
        while (!grid.getChildAt(other).isShown() || value(cell(grid, other)) != null) other++;
        // That cell gets game.x as the first entry of its row in numbers. Tapped with no
        // expression tapped first, it counts one incorrect, adds nothing to correct and hides no
        // cell.
        numbers[other][0] = game.x;
        tapCell(grid, other);
        assertEquals(1, game.correct);
        assertEquals(1, game.incorrect);
        assertEquals(14, visible());
    }

    @Test
    public void aTurnedScreenRunsItsOwnClockAndTheOldOneScoresNothing() {
        match(true);
        // The match counted on the old screen is lost: the turned screen restarts at 1:59, sends
        // Correct 0 when its clock ends and starts only that one board, and the score of 0 is not
        // saved.
        MathExprActivity turned = (MathExprActivity) turn(game);
        assertEquals("Time: 00:01:59", text(turned, R.id.timer));
        waitFor(Duration.ofMinutes(2));
        assertEquals("TIME'S UP!!", text(turned, R.id.timer));
        assertEquals(0, shadowOf(turned).getNextStartedActivity().getIntExtra("Correct", -1));
        assertNull(shadowOf(turned).getNextStartedActivity());
        assertEquals(0, prefs().getInt("high_score_math", 0));
    }

    @Test
    public void quittingStopsTheClockAndTheNextRoundGetsItsOwn() throws Exception {
        // After the player has quit, three minutes pass without a score board opening, and the
        // next round starts at a full clock.
        assertTrue(quit(game) instanceof GameListActivity);
        waitFor(Duration.ofMinutes(3));
        assertNull(shadowOf(game).getNextStartedActivity());

        MathExprActivity again = (MathExprActivity) play(R.id.game1);
        assertEquals("Time: 00:01:59", text(again, R.id.timer));
    }
}
