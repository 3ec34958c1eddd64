/*
 * Plays the shape sequence game, where a sequence of shapes is shown and the player taps the
 * matching buttons in order. shown checks that a sequence of a given length has finished showing
 * and that the buttons are up; answer reads the game's sequence to tap either the expected shape
 * or another one. The tests run the main looper between taps so the game's follow-up steps run,
 * then check score, lives, feedback and the board the game starts.
 */
package com.talmevex.braingames.Activity;

import static com.talmevex.braingames.Activity.Player.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmevex.braingames.Global;
import com.talmevex.braingames.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ShapeSequenceTest {
    /**
     * The three arrays are read by the same shape number from 0 to 3, so the button, its picture
     * and the feedback text above it must stay in the same order.
     */
    private static final int[] BUTTONS = {R.id.imageButton1, R.id.imageButton2, R.id.imageButton3, R.id.imageButton4};
    private static final int[] SHAPES = {R.mipmap.sphere_shape, R.mipmap.square_shape, R.mipmap.triangle_shape, R.mipmap.star_shape};
    private static final int[] FEEDBACK = {R.id.score1, R.id.score2, R.id.score3, R.id.score4};
    private ShapeSequence game;

    @Before
    public void setUp() throws Exception {
        reset();
        game = (ShapeSequence) play(R.id.game2);
    }

    /** The whole sequence has been shown, the last shape still in the shape area, and the buttons are up. */
    private void shown(int length) {
        assertEquals(length, game.sequence.length);
        ImageView shape = game.findViewById(R.id.shape);
        // The last shape of the sequence is still the one in the shape view once the sequence has
        // been shown.
        assertEquals(SHAPES[game.sequence[length - 1]], shadowOf(shape.getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.relativeLayout1).getVisibility());
        assertTrue(game.findViewById(R.id.relativeLayout2).isShown());
    }

    /** Taps the button of the next shape, or another one; returns the feedback text over the button tapped. */
    private TextView answer(boolean right) {
        // A wrong tap uses the next shape number wrapping at 4, which always differs from the
        // right one: 3 gives 0.
        int button = right ? game.sequence[game.i] : (game.sequence[game.i] + 1) % 4;
        game.findViewById(BUTTONS[button]).performClick();
        return game.findViewById(FEEDBACK[button]);
    }

    @Test
    public void aRightSequenceScoresAndTheNextIsOneLonger() {
        // The first sequence has two shapes, and the four buttons show the shapes in SHAPES order.
        shown(2);
        for (int n = 0; n < 4; n++) {
            assertEquals(SHAPES[n], shadowOf(((ImageView) game.findViewById(BUTTONS[n])).getDrawable()).getCreatedFromResId());
        }
        TextView feedback = answer(true);
        // Kept because later steps replace Global.mediaPlayer; by the end of the sequence this
        // player is in the END state.
        MediaPlayer tick = Global.mediaPlayer;
        // A right tap adds 100 and shows a green "100" over the button tapped.
        assertEquals("Score: 100", text(game, R.id.score_final));
        assertEquals("100", feedback.getText().toString());
        assertEquals(Color.GREEN, feedback.getCurrentTextColor());
        assertTrue(feedback.isShown());
        idle();
        assertEquals(2, game.count);
        answer(true);
        idle();
        // Two right taps complete the sequence of two, so the score is 200 and a sequence of three
        // is then shown.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(tick).getState());
        assertEquals("Score: 200", text(game, R.id.score_final));
        shown(3);
    }

    @Test
    public void aWrongTapCostsALifeAndVibrates() {
        Vibrator vibrator = (Vibrator) context().getSystemService(Context.VIBRATOR_SERVICE);
        TextView feedback = answer(false);
        // A wrong tap takes 50 and one life from the 10 at the start, shows a red "-50" and
        // vibrates.
        assertEquals("Score: -50", text(game, R.id.score_final));
        assertEquals("Life: 9", text(game, R.id.life));
        assertEquals("-50", feedback.getText().toString());
        assertEquals(Color.RED, feedback.getCurrentTextColor());
        assertTrue(feedback.isShown());
        assertTrue(shadowOf(vibrator).isVibrating());
        idle();
        // After the looper runs, the sequence of two is shown again from its start.
        assertEquals(0, game.i);
        shown(2);
    }

    @Test
    public void theEleventhWrongTapEndsTheGameAndKeepsAHigherBest() {
        // Sequences of 2, 3 and 4 answered right give 9 right taps and 900 points.
        for (int length = 2; length <= 4; length++) {
            shown(length);
            for (int s = 0; s < length; s++) {
                answer(true);
                idle();
            }
        }
        // Ten wrong taps use up the lives without ending the game; the eleventh ends it.
        for (int w = 0; w < 10; w++) {
            answer(false);
            idle();
        }
        assertFalse(game.isFinishing());
        answer(false);
        assertTrue(game.isFinishing());
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(2, intent.getIntExtra("GameNo", 0));
        // 9 right taps and 11 wrong give 900 - 550 = 350, saved as the best since none was stored.
        assertEquals(350, intent.getIntExtra("New Score", 0));
        assertEquals(9, intent.getIntExtra("Correct", 0));
        assertEquals(11, intent.getIntExtra("Incorrect", 0));
        assertEquals(350, prefs().getInt("high_score_shape", 0));
    }

    @Test
    public void quittingOpensTheMenu() throws Exception {
        // Back asks the quit question, and yes opens the menu and finishes the game.
        assertTrue(quit(game) instanceof GameListActivity);
        assertTrue(game.isFinishing());
    }
}
