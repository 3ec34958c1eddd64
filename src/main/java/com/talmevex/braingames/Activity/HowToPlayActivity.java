/*
 * Explains one of three games and starts it. The game is chosen by the integer "GameNo" extra in
 * the launching intent. Values 1, 2 and 3 set the description text and point the start button at
 * the math, shape sequence or make-words activity. Pressing start plays a click through the shared
 * Global.mediaPlayer and then finishes this screen. Back leads to a new GameListActivity, and the
 * banner ad follows the activity's lifecycle.
 */
package com.talmevex.braingames.Activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.talmevex.braingames.Global;
import com.talmevex.braingames.R;

public class HowToPlayActivity extends AppCompatActivity {

    int game_no;
    private TextView mTxtDescription;
    private Button start;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_how_to_play);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // When the extra is missing this is 0, which matches no case below, so the description
        // stays as the layout sets it and the start button gets no listener.
        game_no = getIntent().getIntExtra("GameNo", 0);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mTxtDescription = findViewById(R.id.description);
        start = findViewById(R.id.start);

        // Example: GameNo 2 shows shape_seq_desc, and start opens ShapeSequence.
        switch (game_no) {
            case 1:
                mTxtDescription.setText(getResources().getString(R.string.math_expr_desc));
                start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The old click player is released before the shared field is replaced, so
                        // only one player stays referenced.
                        if (Global.mediaPlayer != null) Global.mediaPlayer.release();
                        Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.volume_1);
                        Global.mediaPlayer.start();

                        Intent intent = new Intent(HowToPlayActivity.this, MathExprActivity.class);
                        startActivity(intent);
                        // Finishing here keeps this screen off the back stack behind the game.
                        finish();
                    }
                });

                break;
            case 2:
                mTxtDescription.setText(getResources().getString(R.string.shape_seq_desc));
                start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Global.mediaPlayer != null) Global.mediaPlayer.release();
                        Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.volume_1);
                        Global.mediaPlayer.start();

                        Intent intent = new Intent(HowToPlayActivity.this, ShapeSequence.class);
                        startActivity(intent);
                        finish();
                    }
                });

                break;
            case 3:
                mTxtDescription.setText(getResources().getString(R.string.make_words_desc));
                start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Global.mediaPlayer != null) Global.mediaPlayer.release();
                        Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.volume_1);
                        Global.mediaPlayer.start();

                        Intent intent = new Intent(HowToPlayActivity.this, MakeWordsActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A new list screen is started because GameListActivity finished itself when it opened
        // this one, so plain back would find nothing to return to.
        Intent intent = new Intent(HowToPlayActivity.this, GameListActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPause() {
        // The ad is paused before and resumed after the superclass lifecycle calls, and destroyed
        // along with the activity.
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
        super.onDestroy();
    }
}
