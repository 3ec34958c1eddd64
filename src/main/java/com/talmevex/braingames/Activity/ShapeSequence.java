/*
 * Runs a shape memory game: each round flashes a random sequence of shapes one at a time, then
 * asks the player to tap the matching buttons in the same order. initialize starts a round, and
 * initiateAnimation chains one zoom animation per shape; when the last one ends, it swaps the
 * shape area for the four buttons and installs their click handlers. The fields i, sequence and
 * count are shared by all these steps: i counts shapes shown while displaying and marks the next
 * position to match while answering. A correct tap gives 100 points and advances i, while a wrong
 * one costs 50 points and a life. Once every position is matched, the end of the floating score
 * animation starts a longer round. When lives fall below zero, a better score is stored in shared
 * preferences and the score board opens.
 */
package com.talmevex.braingames.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.talmevex.braingames.Global;
import com.talmevex.braingames.R;

import java.util.Random;

public class ShapeSequence extends AppCompatActivity {

    /**
     * Preference file name shared with getHighScore and saveHighScore; both methods open the same
     * file.
     */
    String BRAIN_GAMES_PREFERENCE = "BrainGamesPref";
    /**
     * Key under which the best score for this game is stored.
     */
    String KEY_HIGH_SCORE_SHAPE_GAME = "high_score_shape";
    /**
     * Default returned by getHighScore when nothing is stored, so a first result must be above 0
     * to be saved.
     */
    int HIGH_SCORE = 0;
    private AdView mAdView;
    private TextView score_final, life;
    /**
     * animZoomIn is reloaded for every shape shown, while animTextview is one instance reused by
     * all four floating score labels.
     */
    Animation animZoomIn, animTextview;
    private ImageView shapeImage;
    Random random = new Random();
    private ImageButton imageButton1,imageButton2,imageButton3,imageButton4;
    private RelativeLayout shapeLayout, buttonLayout;
    /**
     * Number of shapes in the current round; it starts at 2 and grows by one after each fully
     * matched round, giving rounds of 2, 3, 4 shapes and so on.
     */
    int count = 2;
    private TextView score1, score2, score3, score4;
    private LinearLayout textLayout1, textLayout2, textLayout3, textLayout4;
    /**
     * score can go negative because wrong taps subtract. lifeValue starts at 10 and the game ends
     * only once it drops below zero, so the eleventh wrong tap ends it. correct and incorrect are
     * tallies passed to the score board.
     */
    int score = 0,lifeValue=10,correct=0,incorrect=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shape_sequence);

        // Hides the status bar for the whole game screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Loads the banner ad; onPause, onResume and onDestroy forward the lifecycle to it.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        score_final = findViewById(R.id.score_final);
        life = findViewById(R.id.life);
        imageButton1 = findViewById(R.id.imageButton1);
        imageButton2 = findViewById(R.id.imageButton2);
        imageButton3 = findViewById(R.id.imageButton3);
        imageButton4 = findViewById(R.id.imageButton4);
        shapeLayout = findViewById(R.id.relativeLayout1);
        buttonLayout = findViewById(R.id.relativeLayout2);

        score1 = findViewById(R.id.score1);
        score2 = findViewById(R.id.score2);
        score3 = findViewById(R.id.score3);
        score4 = findViewById(R.id.score4);

        textLayout1 = findViewById(R.id.textLayout1);
        textLayout2 = findViewById(R.id.textLayout2);
        textLayout3 = findViewById(R.id.textLayou3);
        textLayout4 = findViewById(R.id.textLayout4);

        // Loaded once and started on whichever score label was just tapped; its end is where a
        // finished round hands over to the next one.
        animTextview = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_text);
        animTextview.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // All four labels are hidden because any one of them may be the one that was
                // shown.
                textLayout1.setVisibility(View.GONE);
                textLayout2.setVisibility(View.GONE);
                textLayout3.setVisibility(View.GONE);
                textLayout4.setVisibility(View.GONE);
                // i reaches count only after a correct tap matched the last position; a wrong tap
                // leaves i below count, so the same round goes on. For example, with count 2, two
                // correct taps make i 2, so count becomes 3 and a three-shape round begins.
                if (i >= count) {
                    count++;
                    initialize(count);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Must be looked up before initialize below, which sets its image and starts its
        // animation.
        shapeImage = findViewById(R.id.shape);

        // Starts the first round with count at its initial value of 2.
        initialize(count);
    }

    @Override
    public void onBackPressed() {

        // A null listener on the negative button just closes the dialog. The positive button
        // returns to GameListActivity and finishes this game without saving the score.
        new AlertDialog.Builder(ShapeSequence.this)
                .setMessage("Are you sure you want to quit?")
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface arg0, final int arg1) {
                        Intent intent = new Intent(ShapeSequence.this, GameListActivity.class);
                        startActivity(intent);
                        ShapeSequence.this.finish();
                    }
                }).create().show();
    }
    /**
     * sequence holds the current round's shape codes in display order: 0 sphere, 1 square, 2
     * triangle, 3 star.
     */
    int[] sequence;
    /**
     * i is the shared position counter: shapes shown so far during display, next index to match
     * during answering. shapeNo is the most recently drawn shape code.
     */
    int i, shapeNo;

    /**
     * Starts a round of count shapes; callers pass the field count, which this parameter shadows.
     * It draws only the first shape, and initiateAnimation draws the rest.
     */
    void initialize(int count) {
        i = 0;
        shapeLayout.setVisibility(View.VISIBLE);
        // The buttons stay hidden while shapes are shown, so no tap can be checked against a
        // sequence that is still being filled.
        buttonLayout.setVisibility(View.GONE);

        // A fresh array each round, sized to the round's length; the previous round's sequence is
        // dropped.
        sequence = new int[count];
        // nextInt(4) returns 0 to 3, the same codes the buttons check against.
        shapeNo = random.nextInt(4);
        sequence[i] = shapeNo;

        // Each case shows its image and starts the chain; initiateAnimation then increments i from
        // 0 to 1.
        switch (shapeNo) {
            case 0: {
                shapeImage.setVisibility(View.VISIBLE);
                shapeImage.setImageResource(R.mipmap.sphere_shape);
                initiateAnimation();
            }
            break;
            case 1: {
                shapeImage.setVisibility(View.VISIBLE);
                shapeImage.setImageResource(R.mipmap.square_shape);
                initiateAnimation();
            }
            break;
            case 2: {
                shapeImage.setVisibility(View.VISIBLE);
                shapeImage.setImageResource(R.mipmap.triangle_shape);
                initiateAnimation();
            }
            break;
            case 3: {
                shapeImage.setVisibility(View.VISIBLE);
                shapeImage.setImageResource(R.mipmap.star_shape);
                initiateAnimation();
            }
        }
    }

    /**
     * Plays the zoom on the current image and advances i. When the animation ends, the listener
     * either draws the next shape into sequence[i] and calls this method again, or switches to
     * answering. With count 2: the first call leaves i at 1, the first end draws sequence[1] and
     * leaves i at 2, and the second end opens the buttons.
     */
    void initiateAnimation() {

        // A new Animation object with its own listener is loaded on each call, one per shape
        // shown.
        animZoomIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
        animZoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // i already counts the shapes shown, because the i++ at the end of this method
                // runs right after startAnimation, well before the animation ends.
                if (i < count) {
                    shapeNo = random.nextInt(4);
                    sequence[i] = shapeNo;
                    switch (shapeNo) {
                        case 0: {
                            shapeImage.setVisibility(View.VISIBLE);
                            shapeImage.setImageResource(R.mipmap.sphere_shape);
                            initiateAnimation();
                        }
                        break;
                        case 1: {
                            shapeImage.setVisibility(View.VISIBLE);
                            shapeImage.setImageResource(R.mipmap.square_shape);
                            initiateAnimation();
                        }
                        break;
                        case 2: {
                            shapeImage.setVisibility(View.VISIBLE);
                            shapeImage.setImageResource(R.mipmap.triangle_shape);
                            initiateAnimation();
                        }
                        break;
                        case 3: {
                            shapeImage.setVisibility(View.VISIBLE);
                            shapeImage.setImageResource(R.mipmap.star_shape);
                            initiateAnimation();
                        }
                    }
                } else {
                    shapeLayout.setVisibility(View.INVISIBLE);
                    buttonLayout.setVisibility(View.VISIBLE);
                    // Reset so i now indexes the first position the player must match.
                    i = 0;

                    // The listeners are reassigned every round. They read only fields, so they
                    // check against the current sequence and count. Button 1 matches code 0,
                    // button 2 code 1, button 3 code 2 and button 4 code 3.
                    imageButton1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Taps are ignored once every position is matched, until
                            // animTextview's end starts the next round.
                            if (i < count) {
                                // On a wrong tap i is not advanced, so the player has to retry the
                                // same position.
                                if (sequence[i] != 0) {
                                    score -= 50;
                                    lifeValue--;
                                    incorrect++;
                                    if(Global.boolean_vibrator){
                                        // Vibrates for 500 ms, only when the global vibration
                                        // setting is on.
                                        Global.vibrator.vibrate(500);
                                    }
                                    // The game ends once lifeValue drops below zero. The score is
                                    // saved only if it beats the stored best, which defaults to 0.
                                    if(lifeValue<0){
                                        if (getHighScore() < score) {
                                            saveHighScore(score);
                                        }
                                        // The score board receives the game number, the final
                                        // score and both tallies under these extra keys; finish
                                        // closes this game screen.
                                        Intent intent = new Intent(ShapeSequence.this, ScoreBoard.class);
                                        intent.putExtra("GameNo", 2);
                                        intent.putExtra("New Score", score);
                                        intent.putExtra("Correct", correct);
                                        intent.putExtra("Incorrect", incorrect);
                                        startActivity(intent);
                                        ShapeSequence.this.finish();
                                    }
                                    score_final.setText("Score: " + score);
                                    life.setText("Life: "+lifeValue);
                                    score1.setText("-50");
                                    textLayout1.setVisibility(View.VISIBLE);
                                    score1.setTextColor(Color.RED);
                                    score1.startAnimation(animTextview);
                                } else {
                                    // The previous tick player is released before a new one is
                                    // created, so at most one shared player is held.
                                    if (Global.mediaPlayer != null) Global.mediaPlayer.release();
                                    Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.effect_tick);
                                    Global.mediaPlayer.start();
                                    correct++;
                                    score += 100;
                                    score_final.setText("Score: " + score);
                                    score1.setText("100");
                                    textLayout1.setVisibility(View.VISIBLE);
                                    score1.setTextColor(Color.GREEN);
                                    score1.startAnimation(animTextview);
                                    // Moves to the next position. When this makes i equal count,
                                    // animTextview's end starts the next, longer round.
                                    i++;
                                }
                            }
                        }
                    });
                    // Same handling as the first button, but matches shape code 1 and uses score2
                    // and textLayout2.
                    imageButton2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (i < count) {
                                if (sequence[i] != 1) {
                                    score -= 50;
                                    lifeValue--;
                                    incorrect++;
                                    if(Global.boolean_vibrator){
                                        Global.vibrator.vibrate(500);
                                    }
                                    if(lifeValue<0){
                                        if (getHighScore() < score) {
                                            saveHighScore(score);
                                        }
                                        Intent intent = new Intent(ShapeSequence.this, ScoreBoard.class);
                                        intent.putExtra("GameNo", 2);
                                        intent.putExtra("New Score", score);
                                        intent.putExtra("Correct", correct);
                                        intent.putExtra("Incorrect", incorrect);
                                        startActivity(intent);
                                        ShapeSequence.this.finish();
                                    }
                                    score_final.setText("Score: " + score);
                                    life.setText("Life: "+lifeValue);
                                    score2.setText("-50");
                                    textLayout2.setVisibility(View.VISIBLE);
                                    score2.setTextColor(Color.RED);
                                    score2.startAnimation(animTextview);
                                } else {
                                    if (Global.mediaPlayer != null) Global.mediaPlayer.release();
                                    Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.effect_tick);
                                    Global.mediaPlayer.start();
                                    score += 100;
                                    correct++;
                                    score_final.setText("Score: " + score);
                                    score2.setText("100");
                                    textLayout2.setVisibility(View.VISIBLE);
                                    score2.setTextColor(Color.GREEN);
                                    score2.startAnimation(animTextview);
                                    i++;
                                }
                            }
                        }
                    });
                    // Same handling as the first button, but matches shape code 2 and uses score3
                    // and textLayout3.
                    imageButton3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (i < count) {
                                if (sequence[i] != 2) {
                                    score -= 50;
                                    lifeValue--;
                                    incorrect++;
                                    if(Global.boolean_vibrator){
                                        Global.vibrator.vibrate(500);
                                    }
                                    if(lifeValue<0){
                                        if (getHighScore() < score) {
                                            saveHighScore(score);
                                        }
                                        Intent intent = new Intent(ShapeSequence.this, ScoreBoard.class);
                                        intent.putExtra("GameNo", 2);
                                        intent.putExtra("New Score", score);
                                        intent.putExtra("Correct", correct);
                                        intent.putExtra("Incorrect", incorrect);
                                        startActivity(intent);
                                        ShapeSequence.this.finish();
                                    }
                                    score_final.setText("Score: " + score);
                                    life.setText("Life: "+lifeValue);
                                    score3.setText("-50");
                                    textLayout3.setVisibility(View.VISIBLE);
                                    score3.setTextColor(Color.RED);
                                    score3.startAnimation(animTextview);
                                } else {
                                    if (Global.mediaPlayer != null) Global.mediaPlayer.release();
                                    Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.effect_tick);
                                    Global.mediaPlayer.start();
                                    score += 100;
                                    correct++;
                                    score_final.setText("Score: " + score);
                                    score3.setText("100");
                                    textLayout3.setVisibility(View.VISIBLE);
                                    score3.setTextColor(Color.GREEN);
                                    score3.startAnimation(animTextview);
                                    i++;
                                }
                            }
                        }
                    });
                    // Same handling as the first button, but matches shape code 3 and uses score4
                    // and textLayout4; the order of the counter updates has no effect on the
                    // result.
                    imageButton4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (i < count) {
                                if (sequence[i] != 3) {
                                    score -= 50;
                                    incorrect++;
                                    lifeValue--;
                                    if(Global.boolean_vibrator){
                                        Global.vibrator.vibrate(500);
                                    }
                                    if(lifeValue<0){
                                        if (getHighScore() < score) {
                                            saveHighScore(score);
                                        }
                                        Intent intent = new Intent(ShapeSequence.this, ScoreBoard.class);
                                        intent.putExtra("GameNo", 2);
                                        intent.putExtra("New Score", score);
                                        intent.putExtra("Correct", correct);
                                        intent.putExtra("Incorrect", incorrect);
                                        startActivity(intent);
                                        ShapeSequence.this.finish();
                                    }
                                    score_final.setText("Score: " + score);
                                    life.setText("Life: "+lifeValue);
                                    score4.setText("-50");
                                    textLayout4.setVisibility(View.VISIBLE);
                                    score4.setTextColor(Color.RED);
                                    score4.startAnimation(animTextview);
                                } else {
                                    if (Global.mediaPlayer != null) Global.mediaPlayer.release();
                                    Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.effect_tick);
                                    Global.mediaPlayer.start();
                                    score += 100;
                                    correct++;
                                    score_final.setText("Score: " + score);
                                    score4.setText("100");
                                    textLayout4.setVisibility(View.VISIBLE);
                                    score4.setTextColor(Color.GREEN);
                                    score4.startAnimation(animTextview);
                                    i++;
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // startAnimation returns at once and the listener runs later, so the increment below is
        // already applied when onAnimationEnd reads i.
        shapeImage.startAnimation(animZoomIn);
        i++;
    }

    /**
     * Overwrites the stored best without comparing it, so callers check getHighScore first. commit
     * writes synchronously, so the value is stored before the score board starts.
     */
    public void saveHighScore(int score) {
        SharedPreferences prefs = getSharedPreferences(BRAIN_GAMES_PREFERENCE, MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_HIGH_SCORE_SHAPE_GAME, score);
        editor.commit();
    }


    /**
     * Returns the stored best score, or HIGH_SCORE when this key has never been written.
     */
    public int getHighScore() {
        SharedPreferences prefs = getSharedPreferences(BRAIN_GAMES_PREFERENCE, MODE_PRIVATE);
        return prefs.getInt(KEY_HIGH_SCORE_SHAPE_GAME, HIGH_SCORE);
    }

    /**
     * Pauses the banner ad before the activity itself pauses.
     */
    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /**
     * Resumes the banner ad after the activity has resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * Destroys the banner ad before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
