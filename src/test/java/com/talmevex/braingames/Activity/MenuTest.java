/*
 * Checks the game menu that the launcher opens: its three cards, each game's best score, the sound
 * and vibration toggles, and where a card leads. setUp runs Player.reset, which turns sound back
 * on and clears recorded screens, so a test toggling settings doesn't carry over to the next. art
 * reads the drawable a toggle shows, so the icon checks follow the toggles' state.
 */
package com.talmevex.braingames.Activity;

import static com.talmevex.braingames.Activity.Player.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.ToggleButton;

import com.talmevex.braingames.Global;
import com.talmevex.braingames.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Before
    public void setUp() throws Exception {
        reset();
    }

    /**
     * Robolectric's drawable shadow reports the resource id a background was built from, so icons
     * are compared by id.
     */
    private static int art(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void launcherOpensMenuWithThreeCards() throws Exception {
        Activity menu = launch();
        assertTrue(menu instanceof GameListActivity);
        for (int card : new int[]{R.id.game1, R.id.game2, R.id.game3}) {
            assertTrue(menu.findViewById(card).isShown());
        }
    }

    @Test
    public void cardsShowEachGamesBestScore() throws Exception {
        // Scores are read from the same preferences file the games write; a game with no stored
        // score shows 0.
        prefs().edit().putInt("high_score_math", 300).putInt("high_score_shape", 150).commit();
        Activity menu = launch();
        assertEquals("Best Score: 300", text(menu, R.id.score1));
        assertEquals("Best Score: 150", text(menu, R.id.score2));
        assertEquals("Best Score: 0", text(menu, R.id.score3));
    }

    @Test
    public void soundToggleMutesAndANewMenuRestoresIt() throws Exception {
        // Muting goes through the system audio service on the music stream, which the shadowed
        // AudioManager records.
        AudioManager audio = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        Activity menu = launch();
        tap(menu, R.id.tone);
        assertFalse(Global.boolean_audio);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.ic_volume_off, art(menu.findViewById(R.id.tone)));

        // A second menu reads the muted state back, so its toggle starts checked with the off
        // icon, and tapping it turns sound back on and unmutes the stream.
        Activity again = launch();
        ToggleButton tone = again.findViewById(R.id.tone);
        assertTrue(tone.isChecked());
        assertEquals(R.drawable.ic_volume_off, art(tone));
        tap(again, R.id.tone);
        assertTrue(Global.boolean_audio);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.ic_volume_up, art(tone));
    }

    @Test
    public void vibrationToggleSwitchesVibration() throws Exception {
        Activity menu = launch();
        tap(menu, R.id.vibrate);
        assertFalse(Global.boolean_vibrator);
        assertEquals(R.drawable.no_vibration, art(menu.findViewById(R.id.vibrate)));
        tap(menu, R.id.vibrate);
        assertTrue(Global.boolean_vibrator);
        assertEquals(R.drawable.vibration, art(menu.findViewById(R.id.vibrate)));
    }

    @Test
    public void eachCardClicksAndOpensItsInstructions() throws Exception {
        int[] cards = {R.id.game1, R.id.game2, R.id.game3};
        // GameNo runs from 1 to 3 while the card array is indexed from 0. Each tap plays the click
        // sound, starts the instructions with that number and finishes the menu.
        for (int game = 1; game <= 3; game++) {
            Activity menu = launch();
            tap(menu, cards[game - 1]);
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(Global.mediaPlayer).getState());
            Intent intent = shadowOf(menu).getNextStartedActivity();
            assertEquals(HowToPlayActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(game, intent.getIntExtra("GameNo", 0));
            assertTrue(menu.isFinishing());
        }
    }
}
