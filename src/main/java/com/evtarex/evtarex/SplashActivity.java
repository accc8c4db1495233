/*
 * Shows a splash screen for 5 seconds, then opens MainActivity and closes itself. It greets the
 * user through TextToSpeech, and each spoken greeting clears a "firststart" flag in the "Play Me"
 * preferences.
 */
package com.evtarex.evtarex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;

import java.util.Locale;

public class SplashActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {
    /**
     * Delay in milliseconds before MainActivity opens.
     */
    private  static  int SPLASH_TIME_OUT = 5000 ;
    TextToSpeech mTextToSpeeak;
    private Handler mHandler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mTextToSpeeak = new TextToSpeech(this,this);
        SharedPreferences prefs =getSharedPreferences("Play Me",MODE_PRIVATE);
        // The flag defaults to true, so on a first start the greeting is requested at once, before
        // onInit may have run.
        if (prefs.getBoolean("firststart",true)){
            speakOut();
        }
        // Finishing after starting MainActivity keeps the splash screen off the back stack; onDestroy
        // drops this task if the user leaves first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(SplashActivity.this,MainActivity.class);
                startActivity(i);
                finish();
            }
        }, SPLASH_TIME_OUT);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // Speaks only when US English data is present and supported.
            int result = mTextToSpeeak.setLanguage(Locale.US);
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            } else {
                speakOut();
            }
        }
    }
    private void speakOut() {
        mTextToSpeeak.speak("Hai, I am Play Me, You can tell me what to do?",TextToSpeech.QUEUE_FLUSH,null);
        SharedPreferences prefs =getSharedPreferences("Play Me",MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // apply writes the cleared flag asynchronously.
        editor.putBoolean("firststart",false);
        editor.apply();
    }
    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        // Don't forget to shutdown tts!
        if (mTextToSpeeak != null) {
            mTextToSpeeak.stop();
            mTextToSpeeak.shutdown();
        }
        super.onDestroy();
    }
}
