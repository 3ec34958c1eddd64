/*
 * Shows three game cards with each game's best score from a private preferences file, and lets the
 * player turn sound and vibration on or off. onCreate stores the audio and vibrator services and
 * the two flags in Global's static fields, which outlive this activity and can be read by code
 * outside it. Each card tap plays a click through the shared Global.mediaPlayer, opens
 * HowToPlayActivity with GameNo 1, 2 or 3, and finishes this screen. The banner ad is loaded here
 * and then paused, resumed and destroyed along with the activity.
 */
package com.talmevex.braingames.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.talmevex.braingames.Global;
import com.talmevex.braingames.R;

public class GameListActivity extends AppCompatActivity {
    /**
     * Scores are read from this preferences file under the three keys below, and each key pairs
     * with one card.
     */
    String BRAIN_GAMES_PREFERENCE = "BrainGamesPref";
    String KEY_HIGH_SCORE_SHAPE_GAME = "high_score_shape";
    String KEY_HIGH_SCORE_WORD_GAME = "high_score_word";
    String KEY_HIGH_SCORE_MATH_GAME = "high_score_math";
    /**
     * Fallback used by getHighScore when a key has no stored value, so a game never played shows
     * "Best Score: 0".
     */
    int HIGH_SCORE = 0;
    private CardView mCardView1, mCardView2, mCardView3;
    private TextView score1, score2, score3;
    private ToggleButton tone, vibrate;
    private AdView mAdView;
    AudioManager amanager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_list);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Vibration is switched back on each time this screen is created, so the vibration check
        // below takes its enabled branch here.
        Global.boolean_vibrator = true;

        // Both services go into static fields so code outside this activity can mute the music
        // stream or vibrate without looking them up again.
        Global.vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        Global.amanager = (AudioManager) getSystemService(AUDIO_SERVICE);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mCardView1 = findViewById(R.id.game1);
        mCardView2 = findViewById(R.id.game2);
        mCardView3 = findViewById(R.id.game3);

        score1 = findViewById(R.id.score1);
        score2 = findViewById(R.id.score2);
        score3 = findViewById(R.id.score3);

        // On both toggles, checked means off (muted, or no vibration), as the click listeners
        // below read it.
        tone = findViewById(R.id.tone);
        vibrate = findViewById(R.id.vibrate);

        // The audio flag is static and outlives this activity, so the music stream, the toggle and
        // the icon are restored to the last choice made.
        if (Global.boolean_audio) {
            Global.amanager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            tone.setBackground(getResources().getDrawable(R.drawable.ic_volume_up));

        } else {
            Global.amanager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            // Marks the toggle checked so its state matches the muted stream; a later tap then
            // unchecks it and takes the unmute branch.
            tone.setChecked(true);
            tone.setBackground(getResources().getDrawable(R.drawable.ic_volume_off));

        }

        if (Global.boolean_vibrator) {
            vibrate.setBackground(getResources().getDrawable(R.drawable.vibration));
        } else {
            Global.amanager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            vibrate.setBackground(getResources().getDrawable(R.drawable.no_vibration));
        }

        tone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToggleButton toggleButton = (ToggleButton) v;
                // ToggleButton flips its checked state before onClick runs, so status is the new
                // state: true means sound was just turned off.
                boolean status = toggleButton.isChecked();

                if (status) {
                    Global.boolean_audio = false;
                    Global.amanager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                    tone.setBackground(getResources().getDrawable(R.drawable.ic_volume_off));

                } else {
                    Global.boolean_audio = true;
                    Global.amanager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                    tone.setBackground(getResources().getDrawable(R.drawable.ic_volume_up));

                }
            }
        });

        vibrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToggleButton toggleButton = (ToggleButton) v;
                // Same rule as the sound toggle: true here means vibration was just turned off.
                boolean status = toggleButton.isChecked();

                if (status) {
                    Global.boolean_vibrator = false;
                    vibrate.setBackground(getResources().getDrawable(R.drawable.no_vibration));
                } else {
                    Global.boolean_vibrator = true;
                    // The shared Vibrator reference is fetched again when vibration is turned back
                    // on.
                    Global.vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    vibrate.setBackground(getResources().getDrawable(R.drawable.vibration));
                }
            }
        });


        // Card 1 shows the math score, card 2 shape and card 3 word, in line with GameNo 1, 2 and
        // 3 below and how HowToPlayActivity maps those numbers to games.
        score1.setText("Best Score: " + getHighScore(KEY_HIGH_SCORE_MATH_GAME));
        score2.setText("Best Score: " + getHighScore(KEY_HIGH_SCORE_SHAPE_GAME));
        score3.setText("Best Score: " + getHighScore(KEY_HIGH_SCORE_WORD_GAME));


        mCardView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap releases the last player and stores a new one for the click sound in
                // the shared static field.
                if (Global.mediaPlayer != null) Global.mediaPlayer.release();
                Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.volume_1);
                Global.mediaPlayer.start();

                Intent intent = new Intent(GameListActivity.this, HowToPlayActivity.class);
                // GameNo picks the description and the game that HowToPlayActivity opens.
                intent.putExtra("GameNo", 1);
                startActivity(intent);
                // This screen leaves the back stack; HowToPlayActivity's back handler starts a new
                // one, so onCreate runs again and the scores are read afresh.
                finish();

            }
        });
        mCardView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Global.mediaPlayer != null) Global.mediaPlayer.release();
                Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.volume_1);
                Global.mediaPlayer.start();

                Intent intent = new Intent(GameListActivity.this, HowToPlayActivity.class);
                intent.putExtra("GameNo", 2);
                startActivity(intent);
                finish();
            }
        });
        mCardView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Global.mediaPlayer != null) Global.mediaPlayer.release();
                Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.volume_1);
                Global.mediaPlayer.start();

                Intent intent = new Intent(GameListActivity.this, HowToPlayActivity.class);
                intent.putExtra("GameNo", 3);
                startActivity(intent);
                finish();
            }
        });


    }


    @Override
    public void onPause() {
        // Pauses the ad before the superclass call, while the activity is still in the foreground.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            // The ad resumes only after the superclass has resumed the activity.
            mAdView.resume();
        }
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            // Frees the ad view's resources before the activity itself is torn down.
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Reads an int from the private preferences file under the given key. For example, if
     * "high_score_math" was never stored, the call returns HIGH_SCORE, which is 0.
     */
    public int getHighScore(String game) {
        SharedPreferences settings = getSharedPreferences(BRAIN_GAMES_PREFERENCE, MODE_PRIVATE);
        return settings.getInt(game, HIGH_SCORE);
    }
}
