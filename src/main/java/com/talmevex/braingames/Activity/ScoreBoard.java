/*
 * Shows the result of a finished game, chosen by the GameNo extra: games 1 and 2 show the new
 * score with correct and incorrect counts, and game 3 shows the new score with a minute and second
 * time. The best score for that game is read from the shared preferences file under a key for each
 * game, the same file and math key that MathExprActivity writes. The start button and a confirmed
 * back press both open GameListActivity and close this screen.
 */
package com.talmevex.braingames.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.talmevex.braingames.Global;
import com.talmevex.braingames.R;

public class ScoreBoard extends AppCompatActivity {

    String BRAIN_GAMES_PREFERENCE = "BrainGamesPref";
    String KEY_HIGH_SCORE_SHAPE_GAME = "high_score_shape";
    String KEY_HIGH_SCORE_WORD_GAME = "high_score_word";
    String KEY_HIGH_SCORE_MATH_GAME = "high_score_math";
    /**
     * Best score shown when the game's key has never been written.
     */
    int HIGH_SCORE = 0;

    private AdView mAdView;

    int high_score;
    int game_no;
    int newScore;
    int correct;
    int incorrect;
    long minute;
    long second;

    public TextView mTxtBestScore;
    public TextView mTxtNewScore;
    public TextView mTxtLine2;
    public TextView mTxtLine3;

    public Button mBtnStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_board);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Any other value, including the default 0 when the extra is missing, matches neither
        // switch, so the fields stay 0 and the text views keep their layout text.
        game_no = getIntent().getIntExtra("GameNo", 0);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        switch (game_no) {
            case 1:
                // Games 1 and 2 send the same three extras, each read with 0 as the fallback.
                newScore = getIntent().getIntExtra("New Score", 0);
                correct = getIntent().getIntExtra("Correct", 0);
                incorrect = getIntent().getIntExtra("Incorrect", 0);
                break;
            case 2:
                newScore = getIntent().getIntExtra("New Score", 0);
                correct = getIntent().getIntExtra("Correct", 0);
                incorrect = getIntent().getIntExtra("Incorrect", 0);
                break;
            case 3:
                newScore = getIntent().getIntExtra("New Score", 0);
                // Game 3 sends its time as two long extras instead of correct and incorrect
                // counts.
                minute = getIntent().getLongExtra("Minute", 0);
                second = getIntent().getLongExtra("Second", 0);
                break;
        }

        mTxtNewScore = findViewById(R.id.line1);
        mTxtBestScore = findViewById(R.id.line4);
        mTxtLine2 = findViewById(R.id.line2);
        mTxtLine3 = findViewById(R.id.line3);

        // The best score comes from preferences rather than from the "Best Score" extra, so it
        // shows what the game last saved.
        switch (game_no) {
            case 1:
                high_score = getHighScore(KEY_HIGH_SCORE_MATH_GAME);
                mTxtBestScore.setText("Best Score: " + high_score);
                mTxtNewScore.setText("New Score: " + newScore);
                mTxtLine2.setText("Correct: " + correct);
                mTxtLine3.setText("Incorrect: " + incorrect);
                break;
            case 2:
                high_score = getHighScore(KEY_HIGH_SCORE_SHAPE_GAME);
                mTxtBestScore.setText("Best Score: " + high_score);
                mTxtNewScore.setText("New Score: " + newScore);
                mTxtLine2.setText("Correct: " + correct);
                mTxtLine3.setText("Incorrect: " + incorrect);
                break;
            case 3:
                high_score = getHighScore(KEY_HIGH_SCORE_WORD_GAME);

                mTxtNewScore.setText("New Score: " + newScore);
                // The values are not zero-padded, so 1 minute and 5 seconds reads "1:5".
                mTxtLine2.setText("Time: " + minute + ":" + second);
                mTxtLine3.setText("Best Score: " + high_score);
                mTxtBestScore.setVisibility(View.INVISIBLE);
                break;
        }

        mBtnStart = findViewById(R.id.start);

        mBtnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Releases the shared player before replacing it, so Global holds only one player
                // at a time.
                if (Global.mediaPlayer != null) Global.mediaPlayer.release();
                Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.volume_1);
                Global.mediaPlayer.start();

                Intent i = new Intent(ScoreBoard.this, GameListActivity.class);
                startActivity(i);

                ScoreBoard.this.finish();
            }
        });
    }

    /**
     * Returns HIGH_SCORE, 0, for a game with no stored best.
     */
    public int getHighScore(String KEY_HIGH_SCORE) {

        SharedPreferences preferences = getSharedPreferences(BRAIN_GAMES_PREFERENCE, Context.MODE_PRIVATE);
        return preferences.getInt(KEY_HIGH_SCORE, HIGH_SCORE);
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Confirming goes to the game list and closes this screen; the negative button only
        // dismisses the dialog.
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to quit?")
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {

                        Intent intent = new Intent(ScoreBoard.this, GameListActivity.class);
                        startActivity(intent);
                        ScoreBoard.this.finish();
                    }
                }).create().show();
    }
}
