/*
 * Runs a two-minute matching game on a grid of 16 cells holding eight arithmetic expressions and
 * their eight answers in shuffled order; the player taps an expression and then a cell holding its
 * value. setGridValue fills the parallel arrays numbers and operators and builds mList from them,
 * which MathGridAdapter displays, and the click listener reads the same arrays to judge each tap.
 * After every eight correct matches the board is dealt again with a fresh color. When the static
 * timer finishes, the score is computed, a new best is saved to shared preferences, and ScoreBoard
 * is started with the counts.
 */
package com.talmevex.braingames.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.talmevex.braingames.Adapter.MathGridAdapter;
import com.talmevex.braingames.Global;
import com.talmevex.braingames.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class MathExprActivity extends AppCompatActivity {

    String BRAIN_GAMES_PREFERENCE = "BrainGamesPref";
    String KEY_HIGH_SCORE_MATH_GAME = "high_score_math";
    /**
     * Default that getHighScore returns when no math score has been saved yet.
     */
    int HIGH_SCORE = 0;
    InterstitialAd mInterstitialAd;
    private GridView gridView;
    private TextView grid_item;
    private AdView mAdView;
    private MathGridAdapter adapter;
    /**
     * Static, so it is shared by every instance of this activity; onCreate starts a round only
     * when it is null, and onDestroy cancels it.
     */
    private static CountDownTimer countDownTimer;
    private TextView txtTimer;
    int millis;
    int best_score;
    // Grid position of the expression chosen, or -1 while none is chosen.
    int pos = -1;
    /**
     * Per cell, the two operands of an expression; for an answer cell, index 0 holds the value and
     * index 1 is 0.
     */
    private int[][] numbers = new int[16][2];
    // '$' marks a cell that holds an answer instead of an expression
    private char[] operators = new char[16];
    /**
     * Indexed by random.nextInt(4), so each of the four operators is equally likely for each
     * expression.
     */
    private char[] op = new char[]{'+', '-', '*', '/'};
    /**
     * Value of the most recently chosen expression; it keeps its old value after a match, but pos
     * going back to -1 stops it from matching again.
     */
    int x;
    int y;
    Random random = new Random();
    int color;
    /**
     * Tallies for the round: count resets every eight matches, while correct and incorrect run to
     * the end and feed the score.
     */
    int correct = 0;
    int incorrect = 0;
    int count = 0;

    /**
     * Display strings for the 16 cells, refilled in place by setGridValue and handed to the
     * adapter.
     */
    private List<String> mList = new ArrayList<String>();
    /**
     * Cell indices used to permute the grid; each setGridValue call appends 0..15 again.
     */
    private List<Integer> mListInt = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_math_expr);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Runs before the adapter is built, so mList already holds the 16 cell strings.
        setGridValue();

        txtTimer = findViewById(R.id.timer);

        // One of four colors, used both for the timer text and passed to the adapter.
        color = random.nextInt(4);
        switch (color) {
            case 0:
                txtTimer.setTextColor(getResources().getColor(R.color.dark_sky));
                break;
            case 1:
                txtTimer.setTextColor(getResources().getColor(R.color.dark_green));
                break;
            case 2:
                txtTimer.setTextColor(getResources().getColor(R.color.dark_red));
                break;
            case 3:
                txtTimer.setTextColor(getResources().getColor(R.color.brown));
                break;
        }
        gridView = findViewById(R.id.grid_view);

        adapter = new MathGridAdapter(this, mList, color);
        gridView.setAdapter(adapter);

        // 2 * 60 * 1000 = 120000 ms, a two-minute round; when a timer is still set it is cancelled
        // and cleared instead, and this call starts no round.
        if (countDownTimer == null)
            startTimer(2 * 60 * 1000);
        else stopCountdown();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {

                grid_item = (TextView) view;

                // Tapping an expression only records it: pos remembers the cell and x its value,
                // so tapping a second expression replaces the first choice. The '/' case never
                // divides by zero, because setGridValue gives every '/' cell a divisor of 1, 2 or
                // the dividend itself, which is at least 3.
                switch (operators[position]) {
                    case '+':
                        pos = position;
                        x = numbers[position][0] + numbers[position][1];
                        break;
                    case '-':
                        pos = position;
                        x = numbers[position][0] - numbers[position][1];
                        break;
                    case '*':
                        pos = position;
                        x = numbers[position][0] * numbers[position][1];
                        break;
                    case '/':
                        pos = position;
                        x = numbers[position][0] / numbers[position][1];
                        break;
                    case '$':
                        // An answer cell keeps its value in index 0.
                        y = numbers[position][0];

                        // Matching is by value, not by pairing, so any answer cell equal to x
                        // counts, including a duplicate of the same value. An answer tapped with
                        // no expression chosen is wrong.
                        if (pos != -1 && x == y) {
                            grid_item.setVisibility(View.GONE);
                            grid_item = (TextView) gridView.getChildAt(pos);
                            grid_item.setVisibility(View.GONE);
                            // The expression is used up, so the next answer needs a new one.
                            pos = -1;
                            correct++;
                            count++;

                            // Frees the previous shared player before replacing it, so only the
                            // newest sound holds a player.
                            if (Global.mediaPlayer != null) Global.mediaPlayer.release();
                            Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.effect_tick);
                            Global.mediaPlayer.start();
                        }

                        else {
                            incorrect++;
                            // Vibrates for 500 ms only when the global vibration setting is on.
                            if(Global.boolean_vibrator)
                                Global.vibrator.vibrate(500);
                        }
                        break;
                }

                // count grows only on a match and a board has eight pairs, so reaching 8 means the
                // board is empty: after the 8th match count is 8, 8 % 8 == 0, and a new board is
                // dealt. The count != 0 test stops a miss right after the reset from dealing
                // again.
                if (count != 0 && count % 8 == 0) {
                    count = 0;

                    setGridValue();
                    color = random.nextInt(4);
                    switch (color) {
                        case 0:
                            txtTimer.setTextColor(getApplicationContext().getResources().getColor(R.color.dark_sky));
                            break;
                        case 1:
                            txtTimer.setTextColor(getApplicationContext().getResources().getColor(R.color.dark_green));
                            break;
                        case 2:
                            txtTimer.setTextColor(getApplicationContext().getResources().getColor(R.color.dark_red));
                            break;
                        case 3:
                            txtTimer.setTextColor(getApplicationContext().getResources().getColor(R.color.brown));
                            break;
                    }

                    // A new adapter with the new color is set, so the grid is drawn again from the
                    // refilled mList.
                    adapter = new MathGridAdapter(MathExprActivity.this, mList, color);
                    gridView.setAdapter(adapter);
                }
            }
        });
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
        // The static timer would outlive this screen and score it later; a new screen, as on
        // rotation, starts its own round.
        stopCountdown();
        super.onDestroy();
    }

    private void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void startTimer(int time) {
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: with 95000 ms left the hours are 0, the minutes 1 and the seconds 95 -
                // 60 = 35, giving "Time: 00:01:35".
                millis = (int) millisUntilFinished;
                String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis),
                        TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                        TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
                txtTimer.setText("Time: " + hms);
            }

            @Override
            public void onFinish() {

                txtTimer.setText("TIME'S UP!!");
                // Cleared so that a later onCreate finds no timer and starts a fresh round.
                countDownTimer = null;

                // Each match earns 100 and each miss costs 50; 10 correct and 4 incorrect give
                // 1000 - 200 = 800, and the score can go below zero.
                int newScore = correct * 100 - incorrect * 50;

                // Only a strictly higher score is saved; with nothing stored the default is 0, so
                // a score of 0 or less saves nothing. Otherwise best_score stays 0, and ScoreBoard
                // reads the best from preferences rather than from this extra.
                if (getHighScore() < newScore) {
                    best_score = newScore;
                    saveHighScore(best_score);

                    mInterstitialAd = new InterstitialAd(getApplicationContext());

                    mInterstitialAd.setAdUnitId(getString(R.string.full_screen_ad1));
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mInterstitialAd.loadAd(adRequest);
                    // The ad is shown from the load callback, so it appears once loading
                    // completes, not while this method runs.
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            showInterstitial();
                        }
                    });

                }

                Intent i = new Intent(MathExprActivity.this, ScoreBoard.class);
                // GameNo 1 makes ScoreBoard read the math high-score key and show the correct and
                // incorrect counts.
                i.putExtra("GameNo", 1);
                i.putExtra("Correct", correct);
                i.putExtra("Incorrect", incorrect);
                i.putExtra("New Score", newScore);
                i.putExtra("Best Score", best_score);
                startActivity(i);

                finish();
            }
        }.start();
    }

    /**
     * Deals a board: for each i in 0..7, cell i gets an expression and cell i + 8 its answer,
     * marked '$'; the cells are then permuted and rendered into mList. '+' and '-' draw both
     * operands from 0..49, so sums run 0..98 and differences -49..49, while '*' multiplies 0..20
     * by 0..10, giving at most 200.
     */
    void setGridValue() {
        int sign;
        for (int i = 0; i <= 15; i++) {
            if (i < 8) {
                sign = random.nextInt(4);
                int val, val1, val2;
                char o = op[sign];

                switch (o) {
                    case '+':
                        val1 = random.nextInt(50);
                        val2 = random.nextInt(50);
                        val = val1 + val2;

                        numbers[i][0] = val1;
                        numbers[i][1] = val2;
                        operators[i] = o;

                        numbers[i + 8][0] = val;
                        numbers[i + 8][1] = 0;
                        operators[i + 8] = '$';
                        break;
                    case '-':
                        val1 = random.nextInt(50);
                        val2 = random.nextInt(50);
                        val = val1 - val2;

                        numbers[i][0] = val1;
                        numbers[i][1] = val2;
                        operators[i] = o;

                        numbers[i + 8][0] = val;
                        numbers[i + 8][1] = 0;
                        operators[i + 8] = '$';
                        break;
                    case '*':
                        val1 = random.nextInt(21);
                        val2 = random.nextInt(11);
                        val = val1 * val2;

                        numbers[i][0] = val1;
                        numbers[i][1] = val2;
                        operators[i] = o;

                        numbers[i + 8][0] = val;
                        numbers[i + 8][1] = 0;
                        operators[i + 8] = '$';
                        break;
                    case '/':
                        // Dividend 0..50; the divisor chosen below always divides it exactly.
                        val1 = random.nextInt(51);
                        val2 = 2;

                        int flag;

                        // divisor ends up as 2 for even numbers, otherwise the number itself
                        if (val1 == 0 || val1 == 1) {
                            val2 = 1;
                        } else if (val1 == 2) {
                            val2 = val1;
                        } else {
                            flag = 1;

                            // Each pass overwrites flag, so only the last pass, j = 2, decides it:
                            // 12 % 2 == 0 gives divisor 2 and quotient 6, while 9 % 2 != 0 gives
                            // divisor 9 and quotient 1.
                            for (int j = val1 - 1; j >= 2; --j) {
                                if (val1 % j != 0) {
                                    flag = val1;
                                } else {
                                    flag = j;
                                }
                            }
                            val2 = flag;
                        }
                        if (val2 != 0)
                            val = val1 / val2;
                        else val = val1;

                        numbers[i][0] = val1;
                        numbers[i][1] = val2;
                        operators[i] = o;

                        numbers[i + 8][0] = val;
                        numbers[i + 8][1] = 0;
                        operators[i + 8] = '$';
                        break;
                }
            }
        }

        // Two-line answer cells and expression cells are moved only by swapping whole cells,
        // operands and operator together, so all 16 cells stay intact and every expression and its
        // answer remain on the board.
        for (int i = 0; i <= 15; i++) {
            mListInt.add(i);
        }

        Collections.shuffle(mListInt);

        for (int i = 0; i <= 15; i++) {
            int temp = numbers[mListInt.get(i)][0];
            numbers[mListInt.get(i)][0] = numbers[i][0];
            numbers[i][0] = temp;

            temp = numbers[mListInt.get(i)][1];
            numbers[mListInt.get(i)][1] = numbers[i][1];
            numbers[i][1] = temp;

            char z = operators[mListInt.get(i)];
            operators[mListInt.get(i)] = operators[i];
            operators[i] = z;
        }

        // Cleared and refilled rather than replaced, because the adapter holds this same list.
        mList.clear();

        for (int i = 0; i <= 15; i++) {
            if (operators[i] != '$') {
                // An expression cell reads like "12+7"; an answer cell shows only its value, since
                // its second number is the placeholder 0.
                mList.add("" + numbers[i][0] + operators[i] + numbers[i][1]);
            }
            else {
                mList.add("" + numbers[i][0]);
            }
        }

    }

    public void saveHighScore(int newHighScore) {
        SharedPreferences preferences = getSharedPreferences(BRAIN_GAMES_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_HIGH_SCORE_MATH_GAME, newHighScore);
        // commit writes synchronously, before ScoreBoard, started right after this, reads the same
        // key.
        editor.commit();
    }

    public int getHighScore() {

        SharedPreferences preferences = getSharedPreferences(BRAIN_GAMES_PREFERENCE, Context.MODE_PRIVATE);
        // The same preferences file and key that ScoreBoard reads for game 1.
        return preferences.getInt(KEY_HIGH_SCORE_MATH_GAME, HIGH_SCORE);
    }

    private void showInterstitial() {
        // Shows the ad only when it is loaded.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving; confirming stops the timer, so it cannot finish later and open
        // ScoreBoard for an abandoned round, then returns to the game list.
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to quit?")
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {

                        stopCountdown();

                        Intent intent = new Intent(MathExprActivity.this, GameListActivity.class);
                        startActivity(intent);
                        MathExprActivity.this.finish();
                    }
                }).create().show();
    }
}
