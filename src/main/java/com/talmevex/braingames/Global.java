/*
 * Process-wide static state shared across activities: the sound and vibration flags (both start
 * true), the audio and vibrator services, and one click-sound MediaPlayer.
 */
package com.talmevex.braingames;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;

import androidx.appcompat.app.AppCompatActivity;

public class Global extends AppCompatActivity {
    public static boolean boolean_audio = true;
    public static AudioManager amanager;
    public static boolean boolean_vibrator = true;
    public static Vibrator vibrator;
    public static MediaPlayer mediaPlayer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


}
