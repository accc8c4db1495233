package com.evtarex.evtarex.controls;

import android.content.Context;

import com.evtarex.evtarex.MusicPlayerActivity;
import com.evtarex.evtarex.service.SongService;
import com.evtarex.evtarex.util.PlayerConstants;

/**
 * The player's actions, run by the player screen's buttons and voice commands; each refreshes the
 * player screen.
 */
public class Controls {
    public static void playControl(Context context) {
        // SongService.mp exists only once the service has been created; before that these calls
        // would hit null.
        SongService.mp.start();
        PlayerConstants.SONG_PAUSED = false;
        MusicPlayerActivity.changeButton();
    }

    public static void pauseControl(Context context) {
        SongService.mp.pause();
        PlayerConstants.SONG_PAUSED = true;
        MusicPlayerActivity.changeButton();
    }

    /**
     * Plays the next song; after the last comes the first.
     */
    public static void nextControl(Context context) {
        // Wraps the index: with 3 songs, 2 goes to (2 + 1) % 3 = 0. An empty list makes this
        // divide by zero.
        PlayerConstants.SONG_NUMBER = (PlayerConstants.SONG_NUMBER + 1) % PlayerConstants.SONGS_LIST.size();
        SongService.playSong();
        MusicPlayerActivity.changeUI();
    }

    /**
     * Plays the previous song; before the first comes the last.
     */
    public static void previousControl(Context context) {
        int size = PlayerConstants.SONGS_LIST.size();
        // Adding size keeps the sum non-negative, since Java's % keeps the sign: 0 goes to (0 - 1
        // + 3) % 3 = 2.
        PlayerConstants.SONG_NUMBER = (PlayerConstants.SONG_NUMBER - 1 + size) % size;
        SongService.playSong();
        MusicPlayerActivity.changeUI();
    }
}
