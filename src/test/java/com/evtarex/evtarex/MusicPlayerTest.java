/*
 * Runs the song list, SongService and the player screen together under Robolectric. Before each
 * test, three songs go into the media store, every file reports 180 s, and the microphone
 * permission is granted. Row 1 is then tapped, the started service is created and run by hand, and
 * the player screen is opened from MainActivity's intent. Tests act through buttons, the seek bar
 * and recognizer results, then check the shared MediaPlayer, PlayerConstants and the screen's
 * views. After each test the static player is released, so the next service makes its own.
 */
package com.evtarex.evtarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evtarex.evtarex.service.SongService;
import com.evtarex.evtarex.util.PlayerConstants;
import com.evtarex.evtarex.util.UtilFunctions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowSpeechRecognizerImpl;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * Jobs 2 to 8, from the song list through the player screen, as the app joins them. The test
 * plays the host's part: the media store's songs, the files' lengths, running the service the
 * app started, listing it as running, the permission and the recognized phrases.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
    /**
     * Every song's length in ms; time, progress and seek checks are worked from it, e.g. half of
     * it, 90000 ms, shows 1:30 and 50%.
     */
    private static final int LENGTH = 180000;
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity list;
    private Intent playerIntent;
    private ActivityController<MusicPlayerActivity> playerScreen;
    private MusicPlayerActivity player;

    @Before
    public void openSecondSong() {
        addSong("First Song", "Ana", "Roads", "Leo");
        // The empty composer makes the player screen hide its composer view, while Third Song's
        // "Max" shows it.
        addSong("Second Song", "Ben", "Lights", "");
        addSong("Third Song", "Cid", "Waves", "Max");
        // Reports LENGTH for every data source with no preparation delay, so prepare() in playSong
        // finishes at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(LENGTH, 0));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        list = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView songs = list.findViewById(R.id.songlist);
        // Taps row 1 (Second Song); Robolectric records the service and activity starts without
        // running them.
        songs.performItemClick(songs.getChildAt(1), 1, 1);
        Intent service = shadowOf(list).getNextStartedService();
        // Creating and starting the service by hand runs onStartCommand, which plays song 1 and
        // begins the progress loop.
        ServiceController<SongService> songService = Robolectric.buildService(SongService.class, service);
        songService.create().startCommand(0, 1);
        // Listing the service by its class name lets UtilFunctions.isServiceRunning find it.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, SongService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        playerIntent = shadowOf(list).getNextStartedActivity();
        // setup() runs the screen from create through resume, and by then SongService.mp exists.
        playerScreen = Robolectric.buildActivity(MusicPlayerActivity.class, playerIntent).setup();
        player = playerScreen.get();
    }

    @After
    public void releasePlayer() {
        // The static player outlives each test's service, so it is released and cleared here.
        SongService.mp.release();
        SongService.mp = null;
    }

    /**
     * No DATA value is put, so the tests never spell out a path; they compare the player's source
     * with SONGS_LIST's own getPath().
     */
    private void addSong(String title, String artist, String album, String composer) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.COMPOSER, composer);
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        player.findViewById(id).performClick();
    }

    /**
     * Hands the phrase to the latest recognizer's listener as its only result, the way a spoken
     * command arrives.
     */
    private void say(String phrase) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(phrase)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
    }

    @Test
    public void songListShowsTitlesAndTappingOnePlaysItInThePlayer() {
        ListView songs = list.findViewById(R.id.songlist);
        assertEquals(3, songs.getCount());
        assertEquals("First Song", songs.getItemAtPosition(0).toString());
        assertEquals("Third Song", songs.getItemAtPosition(2).toString());
        // SONG_NUMBER is the tapped row's index.
        assertEquals(1, PlayerConstants.SONG_NUMBER);
        assertEquals(MusicPlayerActivity.class.getName(), playerIntent.getComponent().getClassName());
        assertTrue(SongService.mp.isPlaying());
        assertEquals(DataSource.toDataSource(PlayerConstants.SONGS_LIST.get(1).getPath()),
                shadowOf(SongService.mp).getDataSource());
    }

    @Test
    public void playerScreenShowsSongDetailsArtAndServiceProgress() {
        assertEquals("Second Song", text(R.id.songtitle));
        assertEquals("Ben - Lights", text(R.id.songartist));
        assertEquals(View.GONE, player.findViewById(R.id.songcomposer).getVisibility());
        View art = player.findViewById(R.id.songvisualizer);
        assertEquals(UtilFunctions.getDefaultAlbumArt(player).getWidth(),
                ((BitmapDrawable) art.getBackground()).getBitmap().getWidth());

        // Advancing 90 s plays the shadow player to 90000 ms and runs the service loop, so the
        // screen last got {90000, 180000, 50}: 90000/60000 = 1 and 90 % 60 = 30 give 1:30, and
        // 180000 gives 3:00.
        ShadowLooper.idleMainLooper(90, TimeUnit.SECONDS);
        assertEquals("1:30", text(R.id.songcurrentduration));
        assertEquals("3:00", text(R.id.songduration));
        assertEquals(50, ((SeekBar) player.findViewById(R.id.songseekbar)).getProgress());

        // Moves from index 1 to 2 (Third Song), whose composer is not empty.
        click(R.id.songnext);
        assertEquals("Third Song", text(R.id.songtitle));
        assertEquals(View.VISIBLE, player.findViewById(R.id.songcomposer).getVisibility());
        assertEquals("Max", text(R.id.songcomposer));
    }

    @Test
    public void upArrowGoesBackToTheSongList() {
        // Robolectric does not bring the parent back itself: the arrow is handled by going up to it.
        assertTrue(shadowOf(player).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), player.getParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void pauseAndPlayButtonsPauseAndResumeAndSwap() {
        // While a song plays, only the pause button is shown.
        assertEquals(View.GONE, player.findViewById(R.id.songplay).getVisibility());
        click(R.id.songpause);
        assertFalse(SongService.mp.isPlaying());
        assertTrue(PlayerConstants.SONG_PAUSED);
        assertEquals(View.GONE, player.findViewById(R.id.songpause).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.songplay).getVisibility());
        click(R.id.songplay);
        assertTrue(SongService.mp.isPlaying());
        assertFalse(PlayerConstants.SONG_PAUSED);
        assertEquals(View.VISIBLE, player.findViewById(R.id.songpause).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.songplay).getVisibility());
    }

    @Test
    public void nextAndPreviousPlayTheNeighbourAndWrapAtTheEnds() {
        // From index 1, previous gives 0, then (0 - 1 + 3) % 3 = 2; next wraps (2 + 1) % 3 = 0,
        // then 1.
        click(R.id.songprevious);
        assertEquals("First Song", text(R.id.songtitle));
        assertEquals(DataSource.toDataSource(PlayerConstants.SONGS_LIST.get(0).getPath()),
                shadowOf(SongService.mp).getDataSource());
        assertTrue(SongService.mp.isPlaying());
        click(R.id.songprevious);
        assertEquals("Third Song", text(R.id.songtitle));
        click(R.id.songnext);
        assertEquals("First Song", text(R.id.songtitle));
        click(R.id.songnext);
        assertEquals("Second Song", text(R.id.songtitle));
    }

    @Test
    public void lettingGoOfTheSeekBarSeeksToThatShare() {
        SeekBar bar = player.findViewById(R.id.songseekbar);
        bar.setProgress(25);
        // setProgress alone does not seek, so the release of a finger is called by hand; the seek
        // completes on the main looper at 25% of 180000 = 45000.
        player.onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper();
        assertEquals(LENGTH / 4, SongService.mp.getCurrentPosition());

        // Once the screen is closed, its 100 ms bar updates stop.
        playerScreen.pause().stop().destroy();
        // If the screen's updates still ran, they would move the bar back to the player's share;
        // it stays at 0.
        bar.setProgress(0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(0, bar.getProgress());
    }

    @Test
    public void timeTextAndProgressConversions() {
        // 185000 ms gives 185000/60000 = 3 and 185 % 60 = 5, so 3:05; 9999 ms truncates to 9 s;
        // 25% of 180000 is 45000, and back again gives 25.
        assertEquals("3:05", UtilFunctions.getDuration(185000));
        assertEquals("0:09", UtilFunctions.getDuration(9999));
        assertEquals(45000, UtilFunctions.progressToTimer(25, LENGTH));
        assertEquals(25, UtilFunctions.getProgressPercentage(45000, LENGTH));
    }

    @Test
    public void voicePlayerCommandsReachThePlayer() {
        say("pause");
        assertFalse(SongService.mp.isPlaying());
        assertTrue(PlayerConstants.SONG_PAUSED);
        say("play the song");
        assertTrue(SongService.mp.isPlaying());
        assertFalse(PlayerConstants.SONG_PAUSED);
        say("next");
        // "next" moves from index 1 to 2; "play previous song" then ends at index 1, so that
        // phrase moves back rather than only resuming.
        assertEquals(2, PlayerConstants.SONG_NUMBER);
        say("play previous song");
        assertEquals(1, PlayerConstants.SONG_NUMBER);
        assertEquals("Second Song", text(R.id.songtitle));
    }

    @Test
    public void voiceVolumeCommandsSetTheMusicStream() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // From 7, "up" and "down" move the music stream by 5 (7 to 12 and back), and "mute" sets
        // it to 0.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        say("volume up");
        assertEquals(12, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        say("down");
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        say("mute");
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void voiceSeekCommandsMoveFiveSecondsWithinTheSong() {
        // Each seek moves 5000 ms from the start point; near the ends the result stops at LENGTH
        // or 0 rather than passing them.
        assertEquals(65000, positionAfter(60000, "seek forward"));
        assertEquals(55000, positionAfter(60000, "backward"));
        assertEquals(LENGTH, positionAfter(LENGTH - 2000, "forward"));
        assertEquals(0, positionAfter(2000, "seek back"));
    }

    /** The player's seeks complete on the main looper. */
    private int positionAfter(int start, String phrase) {
        SongService.mp.seekTo(start);
        // Idling after the start seek lets the voice command see the new position rather than the
        // old one.
        ShadowLooper.idleMainLooper();
        say(phrase);
        ShadowLooper.idleMainLooper();
        return SongService.mp.getCurrentPosition();
    }

    @Test
    public void unknownPhraseIsAnsweredAloud() {
        // A phrase matching no command is answered through the player screen's static
        // text-to-speech.
        say("sing me a song");
        assertEquals("I Don't Get You..", shadowOf(MusicPlayerActivity.mTextToSpeeak).getLastSpokenText());
    }

    /** Robolectric's recognizer keeps no trace of stopListening: this one notes it. */
    @Implements(className = "android.speech.SpeechRecognizerImpl", isInAndroidSdk = false)
    public static class StopNotingRecognizer extends ShadowSpeechRecognizerImpl {
        /**
         * Static because Robolectric makes the shadow instance itself; the test clears it after
         * the press, so only the release can set it.
         */
        static boolean stopped;

        @Implementation
        protected void stopListening() {
            stopped = true;
        }
    }

    @Test
    @Config(shadows = StopNotingRecognizer.class)
    public void holdingTheMicButtonListensUntilLetGo() {
        View mic = player.findViewById(R.id.songvoice);
        // Pressing down starts listening with a speech recognition intent; lifting with ACTION_UP
        // is expected to call stopListening.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Intent listening = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listening.getAction());
        StopNotingRecognizer.stopped = false;
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(StopNotingRecognizer.stopped);
    }

    @Test
    public void withoutMicrophonePermissionTheSettingsScreenOpens() {
        assertFalse(player.isFinishing());
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // Permission is denied after the first screen opened, so a second screen is only created,
        // to reach the denied branch: it opens this app's details settings and finishes.
        MusicPlayerActivity denied = Robolectric.buildActivity(MusicPlayerActivity.class, playerIntent).create().get();
        Intent settings = shadowOf(denied).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.evtarex.evtarex", settings.getDataString());
        assertTrue(denied.isFinishing());
    }
}
