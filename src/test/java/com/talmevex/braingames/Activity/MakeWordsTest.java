/*
 * Plays the word game on its 16-cell board, laid out in four columns, where a letter can slide
 * into a neighbouring blank cell. setUp reaches the game from the menu through Player.play and
 * reads the private wordsArray, so a test can put known words on the board. lay writes the cells'
 * text directly, and the tests then check what Done, the twenty-minute clock, a turned screen and
 * quitting do with that board.
 */
package com.talmevex.braingames.Activity;

import static com.talmevex.braingames.Activity.Player.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.widget.GridView;
import android.widget.TextView;

import com.talmevex.braingames.Global;
import com.talmevex.braingames.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MakeWordsTest {
    private MakeWordsActivity game;
    private GridView grid;
    private String[] words;

    @Before
    public void setUp() throws Exception {
        reset();
        game = (MakeWordsActivity) play(R.id.game3);
        grid = game.findViewById(R.id.grid_view);
        words = (String[]) field(MakeWordsActivity.class, "wordsArray").get(game);
    }

    /** Puts the letters on the board as if the player had slid them there; ' ' stays a blank. */
    private void lay(String cells) {
        // Only the first 16 characters of cells are read; a longer string has its tail ignored.
        for (int c = 0; c < 16; c++) ((TextView) grid.getChildAt(c)).setText(String.valueOf(cells.charAt(c)));
    }

    private static char[] sorted(String letters) {
        // Blanks are dropped before sorting, so only the letters are compared, in any order.
        char[] chars = letters.replace(" ", "").toCharArray();
        Arrays.sort(chars);
        return chars;
    }

    @Test
    public void aRoundPlaysFromTheMenuToTheScoreBoard() throws Exception {
        String board = "";
        for (int c = 0; c < 16; c++) board += cell(grid, c);
        // The round starts with blanks in the first and last cells, and the other cells hold the
        // letters of the four words, shuffled.
        assertEquals(' ', board.charAt(0));
        assertEquals(' ', board.charAt(15));
        assertArrayEquals(sorted(words[0] + words[1] + words[2] + words[3]), sorted(board));
        // The clock counts down twenty minutes, so a moment after the start it reads 19:59.
        assertEquals("Time: 00:19:59", text(game, R.id.timer));

        // Cell 14 sits next to the blank cell 15, so tapping it moves its letter there; the test
        // waits a second before checking the cells.
        String letter = cell(grid, 14);
        tapCell(grid, 14);
        waitFor(Duration.ofSeconds(1));
        assertEquals(letter, cell(grid, 15));
        assertEquals(" ", cell(grid, 14));

        // lay reads 16 characters, so the final character, the third letter of words[3], is left
        // off the board.
        lay(" " + words[2] + words[0] + words[1] + words[3].substring(0, 2) + " " + words[3].charAt(2));
        tap(game, R.id.done);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(3, intent.getIntExtra("GameNo", 0));
        // No best was stored before, so this score of 1900 is also saved as the best.
        assertEquals(1900, intent.getIntExtra("New Score", 0));
        assertEquals(1900, prefs().getInt("high_score_word", 0));
        assertTrue(game.isFinishing());

        // A second round shows 19:59 again, so it runs a clock of its own rather than going on
        // with the finished one.
        MakeWordsActivity again = (MakeWordsActivity) play(R.id.game3);
        assertEquals("Time: 00:19:59", text(again, R.id.timer));
    }

    @Test
    public void onlyALetterNextToABlankMoves() {
        Vibrator vibrator = (Vibrator) context().getSystemService(Context.VIBRATOR_SERVICE);
        String letter = cell(grid, 4);
        tapCell(grid, 4);
        // Kept before the wait because a later tap replaces Global.mediaPlayer; the refused tap
        // below leaves this player in the END state.
        MediaPlayer tick = Global.mediaPlayer;
        waitFor(Duration.ofSeconds(1));
        assertEquals(letter, cell(grid, 0));
        assertEquals(" ", cell(grid, 4));
        assertFalse(shadowOf(vibrator).isVibrating());

        // With four columns, cell 3 ends the first row and cell 4 starts the second, so they are
        // not neighbours although their indices differ by one. The tap is refused, the phone
        // vibrates and no letter moves.
        String before = cell(grid, 3);
        tapCell(grid, 3);
        waitFor(Duration.ofMillis(100));
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(tick).getState());
        waitFor(Duration.ofSeconds(1));
        assertEquals(before, cell(grid, 3));
        assertEquals(" ", cell(grid, 4));

        // The blanks are now at 4 and 15, and neither is next to cell 10, so this tap is refused
        // too.
        tapCell(grid, 10);
        waitFor(Duration.ofMillis(100));
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void doneCountsTheWordsInRowsOrColumns() {
        // Only blanks and X cells form no word: a toast says so and the game keeps running.
        lay(" XXXXXXXXXXXXXX ");
        tap(game, R.id.done);
        assertEquals("You have not created any word.", ShadowToast.getTextOfLatestToast());
        assertFalse(game.isFinishing());

        // Word a runs down the second column and word b down the third, with X filling the rest,
        // so Done finds two words and gives 200.
        String a = words[0], b = words[1];
        lay(" " + a.charAt(0) + b.charAt(0) + "XX" + a.charAt(1) + b.charAt(1) + "XX" + a.charAt(2) + b.charAt(2)
                + "XX" + a.charAt(3) + b.charAt(3) + " ");
        tap(game, R.id.done);
        assertEquals("You have created 2 words only.", ShadowToast.getTextOfLatestToast());
        assertEquals(200, shadowOf(game).getNextStartedActivity().getIntExtra("New Score", 0));
        assertEquals(200, prefs().getInt("high_score_word", 0));
    }

    @Test
    public void theClockEndScoresTheWordsFound() {
        // When the clock runs out after twenty minutes, the game scores the words on the board
        // without Done and reports 20 in Minute.
        lay(" " + words[2] + words[0] + "XXXXXXX ");
        waitFor(Duration.ofMinutes(20));
        assertEquals("TIME'S UP!!", text(game, R.id.timer));
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(200, intent.getIntExtra("New Score", 0));
        assertEquals(20, intent.getLongExtra("Minute", 0));
    }

    @Test
    public void aTurnedScreenRunsItsOwnClock() {
        // The recreated screen starts its own full clock, which then runs out by itself.
        MakeWordsActivity turned = (MakeWordsActivity) turn(game);
        assertEquals("Time: 00:19:59", text(turned, R.id.timer));
        waitFor(Duration.ofMinutes(20));
        assertEquals("TIME'S UP!!", text(turned, R.id.timer));
    }

    @Test
    public void quittingStopsTheClock() throws Exception {
        // Once the player has quit, 21 minutes pass without the old screen opening a score board,
        // so its clock stopped.
        assertTrue(quit(game) instanceof GameListActivity);
        waitFor(Duration.ofMinutes(21));
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
