package com.evtarex.evtarex.util;

import android.os.Handler;

import java.util.ArrayList;

/**
 * State shared by the song list, SongService, Controls and the player screen.
 */
public class PlayerConstants {
    // the device's songs, read by MainActivity
    public static ArrayList<MediaItem> SONGS_LIST = new ArrayList<MediaItem>();
    // index in SONGS_LIST of the song SongService plays
    public static int SONG_NUMBER = 0;
    // whether the current song is paused
    public static boolean SONG_PAUSED = true;
    // set by MusicPlayerActivity; SongService sends it {current ms, total ms, progress 0-100}
    public static Handler PROGRESSBAR_HANDLER;
}
