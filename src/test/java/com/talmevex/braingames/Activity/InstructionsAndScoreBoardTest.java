/*
 * Drives the instructions screen and the score board the way a player meets them, through Player's
 * helpers, and checks the text they show and where Start and Back lead. setUp calls Player.reset
 * before each test, so recorded screens, the audio flag and the games' static clocks start fresh.
 * The instructions tests arrive from the menu's cards, while the score-board tests build the
 * intent a finished game would send, with fixed extras.
 */
package com.talmevex.braingames.Activity;

import static com.talmevex.braingames.Activity.Player.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talmevex.braingames.Global;
import com.talmevex.braingames.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class InstructionsAndScoreBoardTest {

    @Before
    public void setUp() throws Exception {
        reset();
    }

    @Test
    public void instructionsDescribeTheChosenGameAndStartIt() throws Exception {
        // The three arrays are read by the same index, so card, description and game class must
        // stay in the same order.
        int[] cards = {R.id.game1, R.id.game2, R.id.game3};
        int[] texts = {R.string.math_expr_desc, R.string.shape_seq_desc, R.string.make_words_desc};
        Class<?>[] games = {MathExprActivity.class, ShapeSequence.class, MakeWordsActivity.class};
        for (int game = 0; game < 3; game++) {
            // A new menu is launched for each game because tapping a card finishes the menu it was
            // tapped on.
            Activity menu = launch();
            tap(menu, cards[game]);
            Activity instructions = next(menu);
            assertEquals(context().getString(texts[game]), text(instructions, R.id.description));
            tap(instructions, R.id.start);
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(Global.mediaPlayer).getState());
            assertEquals(games[game].getName(), shadowOf(instructions).getNextStartedActivity().getComponent().getClassName());
            assertTrue(instructions.isFinishing());
            // reset clears the screens map and the static game clocks before the next game is
            // tried.
            reset();
        }
    }

    @Test
    public void instructionsWithoutAGameShowNothingAndBackOpensTheMenu() throws Exception {
        // Started with no GameNo extra, the screen shows an empty description and Start opens
        // nothing, yet Back still leads to the menu.
        Activity instructions = start(new Intent(context(), HowToPlayActivity.class));
        assertEquals("", text(instructions, R.id.description));
        tap(instructions, R.id.start);
        assertNull(shadowOf(instructions).getNextStartedActivity());

        instructions.onBackPressed();
        assertTrue(next(instructions) instanceof GameListActivity);
        assertTrue(instructions.isFinishing());
    }

    private static Activity board(int game, int newScore) throws Exception {
        // Only GameNo and New Score vary; Minute and Second are put as longs, and in these tests
        // only the word game's board shows them.
        return start(new Intent(context(), ScoreBoard.class).putExtra("GameNo", game).putExtra("New Score", newScore)
                .putExtra("Correct", 7).putExtra("Incorrect", 4).putExtra("Minute", 5L).putExtra("Second", 30L));
    }

    @Test
    public void scoreBoardShowsEachGamesLines() throws Exception {
        // Every new score used below is lower than the stored best, so each best line shows the
        // stored value.
        prefs().edit().putInt("high_score_math", 800).putInt("high_score_shape", 600).putInt("high_score_word", 1200).commit();
        String[] bests = {"Best Score: 800", "Best Score: 600"};
        for (int game = 1; game <= 2; game++) {
            Activity board = board(game, 500);
            assertEquals("New Score: 500", text(board, R.id.line1));
            assertEquals("Correct: 7", text(board, R.id.line2));
            assertEquals("Incorrect: 4", text(board, R.id.line3));
            assertEquals(bests[game - 1], text(board, R.id.line4));
        }
        // The word game's board shows a time in place of the two counts: Minute 5 and Second 30
        // give Time: 5:30, the best moves up to line3 and line4 is hidden.
        Activity words = board(3, 200);
        assertEquals("New Score: 200", text(words, R.id.line1));
        assertEquals("Time: 5:30", text(words, R.id.line2));
        assertEquals("Best Score: 1200", text(words, R.id.line3));
        assertEquals(View.INVISIBLE, words.findViewById(R.id.line4).getVisibility());
    }

    @Test
    public void scoreBoardButtonAndBackLeadToTheMenu() throws Exception {
        Activity board = board(1, 500);
        tap(board, R.id.start);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(Global.mediaPlayer).getState());
        assertTrue(next(board) instanceof GameListActivity);
        assertTrue(board.isFinishing());

        Activity again = board(2, 100);
        // Back on the board asks the same quit question that Player.quit confirms, then opens the
        // menu.
        assertTrue(quit(again) instanceof GameListActivity);
        assertTrue(again.isFinishing());
    }
}
