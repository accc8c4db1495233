/*
 * Plays songs with one MediaPlayer, held in the static mp and created in onCreate. Each start
 * command replays the song at SONG_NUMBER and restarts a one-second loop on the main looper. While
 * PROGRESSBAR_HANDLER is set, the loop sends it the position, the duration and the percentage.
 * Controls and the player screen reach mp and playSong() statically, so the service must have been
 * created first.
 */
package com.evtarex.evtarex.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.evtarex.evtarex.util.MediaItem;
import com.evtarex.evtarex.util.PlayerConstants;
import com.evtarex.evtarex.util.UtilFunctions;

import java.io.IOException;

/**
 * Plays PlayerConstants.SONGS_LIST at SONG_NUMBER each time it is started, and pushes the
 * progress to PlayerConstants.PROGRESSBAR_HANDLER every second while it runs.
 */
public class SongService extends Service {
    /**
     * Null until onCreate runs, and shared by every caller of playSong and Controls.
     */
    public static MediaPlayer mp;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable pushProgress = new Runnable() {
        @Override
        public void run() {
            if (PlayerConstants.PROGRESSBAR_HANDLER != null) {
                int current = mp.getCurrentPosition();
                int total = mp.getDuration();
                PlayerConstants.PROGRESSBAR_HANDLER.obtainMessage(0, new Integer[]{current, total,
                        UtilFunctions.getProgressPercentage(current, total)}).sendToTarget();
            }
            // The loop reposts itself even while no handler is set, so it keeps running until it
            // is removed.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mp = new MediaPlayer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        playSong();
        // Removing the loop before posting it keeps a repeated start from running two loops, which
        // would send progress twice a second.
        handler.removeCallbacks(pushProgress);
        handler.post(pushProgress);
        return START_STICKY;
    }

    /**
     * Plays the song at PlayerConstants.SONG_NUMBER from its start.
     */
    public static void playSong() {
        MediaItem song = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
        try {
            // reset() returns the player to idle, so a new data source can be set even while a
            // song is playing.
            mp.reset();
            mp.setDataSource(song.getPath());
            mp.prepare();
            mp.start();
            PlayerConstants.SONG_PAUSED = false;
        } catch (IOException e) {
            // On failure the song is not started and SONG_PAUSED keeps its old value.
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
