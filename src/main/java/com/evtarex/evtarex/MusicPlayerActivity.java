/*
 * Shows the song held by SongService's MediaPlayer and lets the user control it with buttons, the
 * seek bar or spoken commands. Buttons and most recognized phrases go through Controls with the
 * application context, while volume and seek phrases act directly on the AudioManager and on
 * SongService.mp. Song details come from PlayerConstants.SONGS_LIST at index SONG_NUMBER, and the
 * play state comes from SONG_PAUSED. The views are static so that the static changeUI and
 * changeButton can refresh the screen. Progress reaches the screen both through
 * PROGRESSBAR_HANDLER messages and through a 100 ms runnable that starts after a seek-bar drag,
 * and onCreate must run init before anything touches the views it looks up.
 */
package com.evtarex.evtarex;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gauravk.audiovisualizer.visualizer.CircleLineVisualizer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.evtarex.evtarex.controls.Controls;
import com.evtarex.evtarex.service.SongService;
import com.evtarex.evtarex.util.PlayerConstants;
import com.evtarex.evtarex.util.UtilFunctions;

import java.util.ArrayList;
import java.util.Locale;

public class MusicPlayerActivity extends AppCompatActivity  implements MediaPlayer.OnCompletionListener, TextToSpeech.OnInitListener,SeekBar.OnSeekBarChangeListener {

    private Button SongPrevious, SongNext;
    /**
     * Held in static fields so the static changeUI, changeButton and updateUI can reach them; they
     * point at the views of the most recently created instance.
     */
    static Button SongPlay, SongPause,SongVoice;
    static CircleLineVisualizer SongVisualizer;
    static TextView SongArtist,SongComposer,SongTitle;
    private TextView SongCurrentDuration, SongDuration;
    private SeekBar SongSeekBar;
    private Handler mHandler = new Handler();
    static TextToSpeech mTextToSpeeak;
    static TextView mSpeakWithEvtaRex;
    Activity activity;
    static RelativeLayout TouchLayout;
    /**
     * Set in onCreate and used by the static updateUI to load album art, so updateUI needs an
     * instance to have been created first.
     */
    static Context context;
    private SpeechRecognizer mSpeechRecongnizer;
    private Intent mIntent;

    //Admob
    private AdView mAdViewAbove;
    private AdView mAdViewBelow;
    /**
     * Last recognized phrase: cleared on each press-to-talk and set to the first recognition match
     * in onResults.
     */
    private String mKeeper="";
    //seek time
    private int seekForwardTime = 5000, seekBackwardTime = 5000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity = this;

        // Must be set before init, since onResume and changeUI may call updateUI, which reads it.
        context = this;
        // Runs before init; on API 23 and later without RECORD_AUDIO it opens this app's system
        // settings page and finishes the activity.
        CheckVoicePermission();
        init();

        // Requires SongService.mp to exist before this screen opens; the visualizer is attached to
        // the player's audio session only when the id is not -1.
        int audioSessionId = SongService.mp.getAudioSessionId();
        if (audioSessionId != -1)
        {
            SongVisualizer.setAudioSessionId(audioSessionId);
        }

        // One recognizer and one free-form intent in the device's default locale are shared by all
        // three press-to-talk views below.
        mSpeechRecongnizer = SpeechRecognizer.createSpeechRecognizer(this);
        mIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        mIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        mIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        // Only onResults acts; the other callbacks are empty, so errors and partial results change
        // nothing.
        mSpeechRecongnizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle bundle) {

            }

            @Override
            public void onBeginningOfSpeech() {

            }

            @Override
            public void onRmsChanged(float v) {

            }

            @Override
            public void onBufferReceived(byte[] bytes) {

            }

            @Override
            public void onEndOfSpeech() {

            }

            @Override
            public void onError(int i) {

            }

            @Override
            public void onResults(Bundle bundle) {

                // Only the first entry of the match list is used, and it must equal one of the
                // phrases below exactly, including case; "pass" is also accepted as pause.
                ArrayList<String> matches = bundle
                        .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if (matches != null) {
                    mKeeper = matches.get(0);
                    if (mKeeper.equals("pause the song") ||mKeeper.equals("pause") ||mKeeper.equals("pass")) {
                        Controls.pauseControl(getApplicationContext());
                        Toast.makeText(MusicPlayerActivity.this, "Song Paused", Toast.LENGTH_SHORT).show();
                    } else if (mKeeper.equals("play the song")|| mKeeper.equals("play")) {
                        Controls.playControl(getApplicationContext());
                        Toast.makeText(MusicPlayerActivity.this, "Song Is Playing", Toast.LENGTH_SHORT).show();
                    } else if (mKeeper.equals("play the next song")|| mKeeper.equals("next") || mKeeper.equals("play next song")) {
                        Controls.nextControl(getApplicationContext());
                        Toast.makeText(MusicPlayerActivity.this, "Next Song Is Playing", Toast.LENGTH_SHORT).show();
                    } else if (mKeeper.equals("play the previous song") || mKeeper.equals("previous") || mKeeper.equals("play previous song")){
                        Controls.previousControl(getApplicationContext());
                        Toast.makeText(MusicPlayerActivity.this, "Previous Song Is Playing", Toast.LENGTH_SHORT).show();
                    }
                    else if (mKeeper.equals("volume up") || mKeeper.equals("up")|| mKeeper.equals("max")){
                        // The music stream is raised by 5 index steps from its current value and
                        // the system volume UI is shown; for example, index 7 becomes 12.
                        AudioManager am =
                                (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        am.setStreamVolume(
                                AudioManager.STREAM_MUSIC,
                                am.getStreamVolume(AudioManager.STREAM_MUSIC) + 5,
                                AudioManager.FLAG_SHOW_UI);
                        Toast.makeText(MusicPlayerActivity.this, "Volume Up", Toast.LENGTH_SHORT).show();

                    }else if (mKeeper.equals("volume down") || mKeeper.equals("down") || mKeeper.equals("min")){
                        // The same step of 5 the other way; for example, index 7 becomes 2.
                        AudioManager am =
                                (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        am.setStreamVolume(
                                AudioManager.STREAM_MUSIC,
                                am.getStreamVolume(AudioManager.STREAM_MUSIC) - 5,
                                AudioManager.FLAG_SHOW_UI);
                        Toast.makeText(MusicPlayerActivity.this, "Volume Down", Toast.LENGTH_SHORT).show();
                    }else if (mKeeper.equals("volume mute") || mKeeper.equals("mute") ){
                        // Sets the music stream index straight to 0 rather than stepping it down.
                        AudioManager am =
                                (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        am.setStreamVolume(
                                AudioManager.STREAM_MUSIC,
                                0,
                                AudioManager.FLAG_SHOW_UI);
                        Toast.makeText(MusicPlayerActivity.this, "Volume Down", Toast.LENGTH_SHORT).show();
                    }else if (mKeeper.equals("seek forward") || mKeeper.equals("seek front") || mKeeper.equals("forward")){

                        // get current song position
                        int currentPosition = SongService.mp.getCurrentPosition();
                        // check if seekForward time is lesser than song duration
                        if(currentPosition + seekForwardTime <= SongService.mp.getDuration()){
                            // forward song
                            SongService.mp.seekTo(currentPosition + seekForwardTime);
                        }else{
                            // forward to end position
                            SongService.mp.seekTo(SongService.mp.getDuration());
                        }
                        // The seek above clamps at the duration: at 58,000 ms of a 60,000 ms song,
                        // 58,000 + 5,000 = 63,000 exceeds it, so playback jumps to 60,000.
                        Toast.makeText(MusicPlayerActivity.this, "Seek Forward", Toast.LENGTH_SHORT).show();
                    }else if (mKeeper.equals("seek backward") || mKeeper.equals("seek back") || mKeeper.equals("backward")){
                        // get current song position
                        int currentPosition = SongService.mp.getCurrentPosition();
                        // check if seekBackward time is greater than 0 sec
                        if(currentPosition - seekBackwardTime >= 0){
                            // rewind song
                            SongService.mp.seekTo(currentPosition - seekBackwardTime);
                        }else{
                            // backward to starting position
                            SongService.mp.seekTo(0);
                        }
                        // The seek above clamps at the start: at 3,000 ms, 3,000 - 5,000 is
                        // negative, so playback goes to 0.
                        Toast.makeText(MusicPlayerActivity.this, "Seek Backward", Toast.LENGTH_SHORT).show();
                    }else{
                        // Any phrase that matches none of the commands makes the speech engine say
                        // that it did not understand.
                        TextToSpeechFunction();
                    }
                }
            }

            @Override
            public void onPartialResults(Bundle bundle) {

            }

            @Override
            public void onEvent(int i, Bundle bundle) {

            }
        });
        // Pressing starts listening and lifting the finger stops it, after which the recognizer
        // delivers onResults; SongVoice and mSpeakWithEvtaRex repeat the same pattern.
        TouchLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mSpeechRecongnizer.startListening(mIntent);
                        // Cleared so that a phrase from an earlier press does not linger.
                        mKeeper = "";
                        break;
                    case MotionEvent.ACTION_UP:
                        mSpeechRecongnizer.stopListening();
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own onTouchEvent
                // still runs.
                return false;
            }
        });

        SongVoice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mSpeechRecongnizer.startListening(mIntent);
                        mKeeper ="";
                        break;
                    case MotionEvent.ACTION_UP:
                        mSpeechRecongnizer.stopListening();
                        break;
                }
                return false;
            }
        });

        mSpeakWithEvtaRex.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mSpeechRecongnizer.startListening(mIntent);
                        mKeeper ="";
                    break;
                    case MotionEvent.ACTION_UP:
                        mSpeechRecongnizer.stopListening();
                        break;
                }
                return false;
            }
        });
    }


    /**
     * Sends the user to the app details settings page so the microphone permission can be granted
     * by hand.
     */
    private void CheckVoicePermission(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            int hasVoicePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
            if(hasVoicePermission != PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())));
                finish();
                return;

            }
        }
    }
    /**
     * Binds views and click listeners, tints the seek bar white, then installs the handler through
     * which progress messages reach this screen.
     */
    private void init() {
        Declaration();
        setListeners();
        SongSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorWhite),
                PorterDuff.Mode.SRC_IN);

        // Replaces any handler set by an earlier instance; each message's obj must be an Integer[]
        // holding current position, total duration and seek-bar progress in that order, or the
        // cast or indexing throws.
        PlayerConstants.PROGRESSBAR_HANDLER = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Integer[] bundle = (Integer[]) msg.obj;
                SongCurrentDuration.setText(UtilFunctions.getDuration(bundle[0]));
                SongDuration.setText(UtilFunctions.getDuration(bundle[1]));
                SongSeekBar.setProgress(bundle[2]);
            }
        };
    }
    /**
     * Each button forwards to Controls with the application context; the visible play or pause
     * button is switched by changeButton, not here.
     */
    private void setListeners() {
        SongNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Controls.previousControl(getApplicationContext());
            }
        });

        SongPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Controls.pauseControl(getApplicationContext());
            }
        });

        SongPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Controls.playControl(getApplicationContext());
            }
        });

        SongNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Controls.nextControl(getApplicationContext());
            }
        });

        SongPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Controls.previousControl(getApplicationContext());
            }
        });
    }
    /**
     * Static so it can be called without an instance, but it needs onCreate to have bound the
     * static views first.
     */
    public static void changeUI() {

        // updating title and composer to respective textviews
        updateUI();

        // show play or pause button based on playing state
        changeButton();
    }
    /**
     * Binds every view and must run before any listener, updateUI or changeButton touches them.
     */
    private void Declaration(){
        SongPrevious = findViewById(R.id.songprevious);
        SongPause = findViewById(R.id.songpause);
        SongNext = findViewById(R.id.songnext);
        SongPlay = findViewById(R.id.songplay);
        SongTitle = findViewById(R.id.songtitle);
        TouchLayout = findViewById(R.id.touch);
        SongArtist = findViewById(R.id.songartist);
        SongVoice = findViewById(R.id.songvoice);
        SongComposer = findViewById(R.id.songcomposer);
        SongSeekBar = findViewById(R.id.songseekbar);
        // This activity receives the seek-bar callbacks that stop and restart the timed updates.
        SongSeekBar.setOnSeekBarChangeListener(this);
        SongCurrentDuration = findViewById(R.id.songcurrentduration);
        SongDuration = findViewById(R.id.songduration);
        SongTitle.setSelected(true);
        SongArtist.setSelected(true);
        SongVisualizer = findViewById(R.id.songvisualizer);
        mSpeakWithEvtaRex = findViewById(R.id.songspeakwithplayme);
        // The engine's readiness is reported to this activity's onInit.
        mTextToSpeeak = new TextToSpeech(getApplicationContext(),this);

        //Admob
        mAdViewAbove = findViewById(R.id.adViewAbove);
        mAdViewBelow = findViewById(R.id.adViewBelow);
        // One request is built and loaded into both banners.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdViewAbove.loadAd(adRequest);
        mAdViewBelow.loadAd(adRequest);
    }

    @Override
    public void onPause() {
        // The banners are paused before super.onPause and resumed after super.onResume.
        if (mAdViewAbove != null) {
            mAdViewAbove.pause();
        }
        if (mAdViewBelow != null) {
            mAdViewBelow.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdViewAbove != null) {
            mAdViewAbove.resume();
        }
        if (mAdViewBelow != null) {
            mAdViewBelow.resume();
        }
        // Song details are refreshed only while SongService is running, but the play or pause
        // button is refreshed on every resume.
        if (UtilFunctions.isServiceRunning(SongService.class.getName(), getApplicationContext())) {
            updateUI();
        }
        changeButton();
    }
    /**
     * Shows exactly one of the two buttons: play while SONG_PAUSED is true, pause otherwise.
     */
    public static void changeButton() {
        if (PlayerConstants.SONG_PAUSED) {
            SongPause.setVisibility(View.GONE);
            SongPlay.setVisibility(View.VISIBLE);
        } else {
            SongPause.setVisibility(View.VISIBLE);
            SongPlay.setVisibility(View.GONE);
        }
    }
    /**
     * Reads the SONGS_LIST entry at SONG_NUMBER; the two separate try blocks mean a failure in the
     * text part, such as an out-of-range index, is printed and the album art is still attempted.
     */
    private static void updateUI() {
        try {
            String songTitle = PlayerConstants.SONGS_LIST
                    .get(PlayerConstants.SONG_NUMBER).getTitle();
            String songArtist = PlayerConstants.SONGS_LIST
                    .get(PlayerConstants.SONG_NUMBER).getArtist();
            String songAlbum = PlayerConstants.SONGS_LIST
                    .get(PlayerConstants.SONG_NUMBER).getAlbum();
            String songComposer = PlayerConstants.SONGS_LIST
                    .get(PlayerConstants.SONG_NUMBER).getComposer();
            SongTitle.setText(songTitle);
            // Artist "A" and album "B" show as "A - B".
            SongArtist.setText(songArtist + " - " +songAlbum);
            // The composer line is hidden when the value is null or empty.
            if (songComposer != null && songComposer.length() > 0) {
                SongComposer.setVisibility(View.VISIBLE);
                SongComposer.setText(songComposer);
            } else {
                SongComposer.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            long currentAlbumId = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER)
                    .getAlbumId();
            // Falls back to UtilFunctions' default art when no art comes back for the album id.
            Bitmap currentAlbumArt = UtilFunctions.getAlbumart(context,
                    currentAlbumId);
            if (currentAlbumArt != null) {
                SongVisualizer.setBackgroundDrawable(new BitmapDrawable(currentAlbumArt));
            } else {
                SongVisualizer.setBackgroundDrawable(new BitmapDrawable(UtilFunctions.getDefaultAlbumArt(context)));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the timed updates so they do not move the thumb while the user drags it.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask);
        // Converts the thumb position back to milliseconds against the current duration, seeks
        // there, then restarts the timed updates.
        int totalDuration = SongService.mp.getDuration();
        int currentPosition = UtilFunctions.progressToTimer(seekBar.getProgress(),
                totalDuration);
        SongService.mp.seekTo(currentPosition);
        // Within this class, the timed updates are started only here.
        updateProgressBar();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * Runs every 100 ms once started and keeps posting itself until its callbacks are removed,
     * at the latest in onDestroy.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            // Duration and position are read fresh on every tick, so a song change is picked up.
            long totalDuration = SongService.mp.getDuration();

            int progress = UtilFunctions.getProgressPercentage(
                    SongService.mp.getCurrentPosition(), totalDuration);
            SongSeekBar.setProgress(progress);
            mHandler.postDelayed(this, 100);
        }
    };

    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdViewAbove != null) {
            mAdViewAbove.destroy();
        }
        if (mAdViewBelow != null) {
            mAdViewBelow.destroy();
        }
        if (SongVisualizer != null){
            // Releases the visualizer that onCreate bound to the player's audio session.
            SongVisualizer.release();
        }
        // Stops the 100 ms seek bar updates, then frees the recognizer and the speech engine.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mSpeechRecongnizer != null) {
            mSpeechRecongnizer.destroy();
        }
        if (mTextToSpeeak != null) {
            mTextToSpeeak.stop();
            mTextToSpeeak.shutdown();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onInit(int status) {
            if (status == TextToSpeech.SUCCESS) {
                // US English is set only when the engine reports success.
                mTextToSpeeak.setLanguage(Locale.US);
            }
    }
    public  void  TextToSpeechFunction(){
        // QUEUE_FLUSH drops anything still queued, so repeated misses do not pile up.
        mTextToSpeeak.speak("I Don't Get You..",TextToSpeech.QUEUE_FLUSH,null);
    }
}
