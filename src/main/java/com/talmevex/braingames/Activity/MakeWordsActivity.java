/*
 * Runs a sliding-letter word puzzle on a 4x4 grid: onCreate draws four target words, shuffles
 * their fourteen letters into every cell except two blank corners, and starts a static 20-minute
 * countdown. Tapping a letter beside either blank plays a slide animation; its end listener moves
 * the letter in the alphabets array and rebuilds the adapter, with the tapped index carried in the
 * position field. checkWords reads the cells row by row and column by column and counts the
 * targets spelled. createScoreBoardData (from the done button) or the timer's onFinish turns that
 * count into a score, saves a new best in shared preferences and opens the score board.
 */
package com.talmevex.braingames.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.talmevex.braingames.Adapter.CustomGridAdapter;
import com.talmevex.braingames.Global;
import com.talmevex.braingames.R;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public class MakeWordsActivity extends AppCompatActivity {
    /**
     * Preference file name and key under which this game's best score is stored; HIGH_SCORE is the
     * default returned when nothing has been saved yet.
     */
    String BRAIN_GAMES_PREFERENCE = "BrainGamesPref";
    String KEY_HIGH_SCORE_WORD_GAME = "high_score_word";
    int HIGH_SCORE = 0;

    CustomGridAdapter adapter;
    Animation move_right, move_left, move_up, move_down;
    TextView txtTimer, grid_item;
    GridView gridView;

    Button mBtnComplete;
    /**
     * Static, so one countdown is shared across instances of this screen; the finish, back,
     * completion and destroy paths all leave it null.
     */
    private static CountDownTimer countDownTimer;

    /**
     * Target word pools: two words come from the four-letter list and two from the three-letter
     * list, giving exactly fourteen letters for the fourteen non-blank cells.
     */
    private String wordList_L4[] = {"FAST", "QUIZ", "GOOD", "CALL", "QUIT", "AQUA", "AUTO", "BANG", "CART", "DISH", "EXAM", "GRID", "HILL", "LIFE", "MOON", "NEST", "OPAL", "PRAY", "RAIN", "RISE", "STAR", "TINT", "WIND"};
    private String wordList_L3[] = {"EAR", "GOD", "BEE", "ARM", "BIN", "CAT", "DUO", "ERA", "FRY", "GUY", "HEX", "JET", "KIN", "LID", "LOT", "MAT", "MUD", "OAK", "OWL", "PLY", "RUB", "SEA", "TAN", "TOW", "VAN", "WON", "YUP", "ZEE", "ZIT"};

    /**
     * wordsArray holds the four drawn targets in draw order; alphabets holds the sixteen cells in
     * row-major order, so index = row * 4 + column.
     */
    private String wordsArray[] = new String[4];
    private char alphabets[] = new char[16];

    /**
     * Indices of the two empty cells. They start at the corners that initializeWordsArray leaves
     * blank and follow each slide, since the tapped cell becomes the new blank.
     */
    int blankId1 = 15, blankId2 = 0;
    /**
     * position is the cell last tapped, read later by the animation end listeners; millis is the
     * time left at the latest timer tick; wordCount is set by checkWords.
     */
    int millis, position, wordCount = 0, best_score;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_words);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //banner ad
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Words must be drawn before the adapter is built, because the adapter is handed the
        // alphabets array filled here.
        initializeWordsArray();
        move_right = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_right);
        move_left = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_left);
        move_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_up);
        move_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_down);

        gridView = findViewById(R.id.grid_view);
        adapter = new CustomGridAdapter(MakeWordsActivity.this, alphabets, 3);
        gridView.setAdapter(adapter);

        txtTimer = findViewById(R.id.timer);
        mBtnComplete = findViewById(R.id.done);
        mBtnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is computed first because createScoreBoardData only reads wordCount.
                checkWords();
                createScoreBoardData();
            }
        });
        // The timer is static, and onDestroy cancels it, so a new screen finds none and starts a
        // 20-minute timer. One still set belongs to another live screen, and is cancelled.
        if (countDownTimer == null) {
            startTimer(20 * 60 * 1000);
        } else {
            stopCountdown();
        }

        move_right.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Disabling the grid during the slide stops a second tap from overwriting position
                // before this animation's end listener uses it.
                gridView.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                gridView.setEnabled(true);
                // The tapped letter lands one cell to the right, in the blank, and its old cell
                // becomes the blank; a new adapter is set so the grid redraws from the updated
                // array.
                alphabets[position + 1] = alphabets[position];
                alphabets[position] = ' ';
                adapter = new CustomGridAdapter(getApplicationContext(), alphabets, 3);
                gridView.setAdapter(adapter);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        move_left.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                gridView.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                gridView.setEnabled(true);
                // Mirror of the right slide: the letter moves one index left, e.g. tapping 6 with
                // the blank at 5.
                alphabets[position - 1] = alphabets[position];
                alphabets[position] = ' ';
                adapter = new CustomGridAdapter(getApplicationContext(), alphabets, 3);
                gridView.setAdapter(adapter);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        move_up.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                gridView.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                gridView.setEnabled(true);
                // Moving up is four indices back, one full row, e.g. the letter at 9 fills the
                // blank at 5.
                alphabets[position - 4] = alphabets[position];
                alphabets[position] = ' ';
                adapter = new CustomGridAdapter(getApplicationContext(), alphabets, 3);
                gridView.setAdapter(adapter);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        move_down.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                gridView.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                gridView.setEnabled(true);
                // Moving down is four indices forward, e.g. the letter at 2 fills the blank at 6.
                alphabets[position + 4] = alphabets[position];
                alphabets[position] = ' ';
                adapter = new CustomGridAdapter(getApplicationContext(), alphabets, 3);
                gridView.setAdapter(adapter);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position_, long l) {
                position = position_;
                grid_item = (TextView) view;

                // The previous tick sound is released before a new player is created, so taps
                // don't pile up players.
                if (Global.mediaPlayer != null) Global.mediaPlayer.release();
                Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.effect_tick);
                Global.mediaPlayer.start();

                // The tapped cell is tested against blankId1 first, then blankId2, so a cell
                // beside both blanks fills blankId1. Index arithmetic alone would wrap across
                // rows: tapping 3 with the blank at 4 passes position == blankId1 - 1. That is why
                // right-column cells are excluded here and left-column cells are excluded from the
                // left slide.
                if (position == blankId1 - 1 && position != 3 && position != 7 && position != 11 && position != 15) {
                    blankId1 = position;
                    grid_item.startAnimation(move_right);
                } else if (position == blankId1 + 1 && position != 0 && position != 4 && position != 8 && position != 12) {
                    blankId1 = position;
                    grid_item.startAnimation(move_left);
                } else if (position == blankId1 + 4 && position != 0 && position != 1 && position != 2 && position != 3) {
                    blankId1 = position;
                    grid_item.startAnimation(move_up);
                } else if (position == blankId1 - 4 && position != 12 && position != 13 && position != 14 && position != 15) {
                    blankId1 = position;
                    grid_item.startAnimation(move_down);
                } else if (position == blankId2 - 1 && position != 3 && position != 7 && position != 11 && position != 15) {
                    blankId2 = position;
                    grid_item.startAnimation(move_right);
                } else if (position == blankId2 + 1 && position != 0 && position != 4 && position != 8 && position != 12) {
                    blankId2 = position;
                    grid_item.startAnimation(move_left);
                } else if (position == blankId2 + 4 && position != 0 && position != 1 && position != 2 && position != 3) {
                    blankId2 = position;
                    grid_item.startAnimation(move_up);
                } else if (position == blankId2 - 4 && position != 12 && position != 13 && position != 14 && position != 15) {
                    blankId2 = position;
                    grid_item.startAnimation(move_down);
                } else {
                    if (Global.boolean_vibrator)
                        Global.vibrator.vibrate(500);
                }
            }
        });
    }

    /**
     * Called when leaving the activity
     */
    @Override
    public void onPause() {
        // The banner is paused while the screen is hidden and resumed after super.onResume when it
        // returns.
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
            mAdView.resume();
        }
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        // The static timer would outlive this screen and score it later; a new screen, as on
        // rotation, starts its own clock.
        stopCountdown();
        super.onDestroy();
    }



    /**
     * Cancels and forgets the static timer; with no timer set it does nothing. Clearing the field
     * is what lets onCreate's null check start a fresh 20-minute clock.
     */
    private void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void startTimer(int mill) {
        // Ticks once per second; both the interval and mill are in milliseconds.
        countDownTimer = new CountDownTimer(mill, 1000) {
            public void onTick(long millisUntilFinished) {
                // Kept so createScoreBoardData can convert the remaining time when the player
                // finishes early.
                millis = (int) millisUntilFinished;
                // Splits the remaining milliseconds into hours, minutes and seconds, e.g. 754000
                // ms shows 00:12:34.
                String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis), TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
                txtTimer.setText("Time: " + hms);
            }

            public void onFinish() {
                txtTimer.setText("TIME'S UP!!");
                // Cleared because a finished timer needs no cancel, and a null field is what
                // onCreate and stopCountdown test.
                countDownTimer = null;

                // When time runs out the score counts words only, at 100 each, and the full 20:00
                // is reported as time used.
                checkWords();
                int newScore = wordCount * 100;
                if (getHighScore() < newScore) {
                    best_score = newScore;
                    saveHighScore(best_score);
                }
                long minute = 20;
                long second = 0;
                Intent i = new Intent(MakeWordsActivity.this, ScoreBoard.class);
                i.putExtra("GameNo", 3);
                i.putExtra("Minute", minute);
                i.putExtra("Second", second);
                i.putExtra("New Score", newScore);
                i.putExtra("Best Score", best_score);
                startActivity(i);
            }
        }.start();
    }

    /**
     * Builds each row's and column's string from the on-screen cell views rather than from
     * alphabets. The two blank cells are skipped wherever they sit, so a three-letter word can
     * share a line with a blank.
     */
    private void checkWords() {
        String input_word = "";
        // Working copies let a matched target be blanked out, so each target entry is matched at
        // most once per direction, while wordsArray stays intact for later checks.
        String rowWords[] = wordsArray.clone();
        String columnWords[] = wordsArray.clone();
        int rowWordCount = 0, columnWordCount = 0;

        // rows
        for (int i = 0; i < 16; i = i + 4) {
            for (int j = i; j < i + 4; j++) {
                if (j != blankId1 && j != blankId2) {
                    TextView item = (TextView) gridView.getChildAt(j);
                    input_word += item.getText();
                }
            }
            // Takes the first still-unused target equal to this row; the break stops one row from
            // consuming two entries when the same word was drawn twice.
            for (int j = 0; j < 4; j++) {
                if (input_word.equals(rowWords[j])) {
                    rowWords[j] = "";
                    rowWordCount++;
                    break;
                }
            }
            input_word = "";
        }

        // columns
        for (int i = 0; i < 4; i++) {
            input_word = "";
            for (int j = i; j < 16; j = j + 4) {
                if (j != blankId1 && j != blankId2) {
                    TextView item = (TextView) gridView.getChildAt(j);
                    input_word += item.getText();
                }
            }

            for (int k = 0; k < 4; k++) {
                if (input_word.equals(columnWords[k])) {
                    columnWords[k] = "";
                    columnWordCount++;
                    break;
                }
            }
        }

        // Rows and columns are scored separately and the larger count wins, so words can't be
        // mixed across directions. E.g. two words in rows and three in columns give 3.
        if (rowWordCount > columnWordCount)
            wordCount = rowWordCount;
        else
            wordCount = columnWordCount;
    }

    /**
     * Turns the count from checkWords into a result. Four words score 100 per whole minute left,
     * one to three words score 100 per word, and none only shows a message and leaves the game
     * running.
     */
    void createScoreBoardData() {
        if (wordCount == 4) {
            // Minutes and seconds of the remaining time within its hour; a clock of at most 20
            // minutes never has an hour part.
            long minute = TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis));
            long second = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis));
            // E.g. finishing with 12:34 left scores 1200; leftover seconds add nothing.
            int newScore = (int) minute * 100;
            // Converts the time left into time used, e.g. 12:34 left gives 7:26, and 12:00 left
            // gives 8:00.
            minute = 19 - minute + (second == 0 ? 1 : 0);
            second = (60 - second) % 60;
            if (getHighScore() < newScore) {
                best_score = newScore;
                saveHighScore(best_score);
            }
            Intent i = new Intent(MakeWordsActivity.this, ScoreBoard.class);
            i.putExtra("GameNo", 3);
            i.putExtra("Minute", minute);
            i.putExtra("Second", second);
            i.putExtra("New Score", newScore);
            i.putExtra("Best Score", best_score);
            startActivity(i);
            // The static timer is cancelled so it opens no score board later and the next round
            // starts its own. Finishing keeps Back from returning to the completed board.
            stopCountdown();
            finish();
        } else if (wordCount == 0) {
            Toast.makeText(getApplicationContext(), "You have not created any word.", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "You have created " + wordCount + " words only.", Toast.LENGTH_SHORT).show();
            long minute = TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis));
            long second = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis));
            // Partial results score by words, e.g. three words give 300, and report elapsed time
            // with the same conversion as the four-word case.
            int newScore = wordCount * 100;
            minute = 19 - minute + (second == 0 ? 1 : 0);
            second = (60 - second) % 60;
            if (getHighScore() < newScore) {
                best_score = newScore;
                saveHighScore(best_score);
            }
            Intent i = new Intent(MakeWordsActivity.this, ScoreBoard.class);
            i.putExtra("GameNo", 3);
            i.putExtra("Minute", minute);
            i.putExtra("Second", second);
            i.putExtra("New Score", newScore);
            i.putExtra("Best Score", best_score);
            startActivity(i);
            stopCountdown();
            finish();
        }
    }

    /**
     * Draws two four-letter words and then two three-letter words independently, so the same word
     * can be picked twice. It then concatenates them into one fourteen-letter string.
     */
    private void initializeWordsArray() {
        int wordList_L4Size = wordList_L4.length;
        int wordList_L3Size = wordList_L3.length;

        Random myRandom = new Random();
        int randomInt = myRandom.nextInt(wordList_L4Size);
        wordsArray[0] = wordList_L4[randomInt];
        String formedWord = wordsArray[0];

        randomInt = myRandom.nextInt(wordList_L4Size);
        wordsArray[1] = wordList_L4[randomInt];
        formedWord = formedWord + wordsArray[1];

        randomInt = myRandom.nextInt(wordList_L3Size);
        wordsArray[2] = wordList_L3[randomInt];
        formedWord = formedWord + wordsArray[2];

        randomInt = myRandom.nextInt(wordList_L3Size);
        wordsArray[3] = wordList_L3[randomInt];
        formedWord = formedWord + wordsArray[3];

        int count = formedWord.length();
        StringBuilder builder = new StringBuilder(formedWord);
        // first and last cells start blank, the 14 letters are shuffled into the rest
        alphabets[0] = ' ';
        alphabets[15] = ' ';
        // Each pass takes a random remaining letter and deletes it from the builder, so every
        // letter of the four words is placed exactly once. count tracks the builder's length so
        // nextInt stays in range.
        for (int i = 1; i < 15; i++) {
            randomInt = myRandom.nextInt(count);
            alphabets[i] = builder.charAt(randomInt);
            builder.deleteCharAt(randomInt);
            count--;
        }
    }

    public void saveHighScore(int highScore) {
        SharedPreferences pref = getSharedPreferences(BRAIN_GAMES_PREFERENCE, MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_HIGH_SCORE_WORD_GAME, highScore);
        // commit writes synchronously, so a following getHighScore already sees the new value.
        editor.commit();
    }

    public int getHighScore() {
        SharedPreferences sharedPref = getSharedPreferences(BRAIN_GAMES_PREFERENCE, MODE_PRIVATE);
        // Returns HIGH_SCORE, which is 0, when no score has been saved.
        return sharedPref.getInt(KEY_HIGH_SCORE_WORD_GAME, HIGH_SCORE);
    }

    @Override
    public void onBackPressed() {
        // Leaving asks for confirmation. "No" has no listener and just closes the dialog; "yes"
        // stops the clock so it can't open the score board after the player quits, then returns to
        // the game list.
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to quit?")
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        stopCountdown();
                        Intent i = new Intent(MakeWordsActivity.this, GameListActivity.class);
                        startActivity(i);
                        finish();
                    }
                }).create().show();
    }
}
