/*
 * Reads the device's songs into the shared PlayerConstants.SONGS_LIST and shows them in a list. A
 * tap records the row as SONG_NUMBER, starts SongService and opens MusicPlayerActivity. Controls
 * and SongService index that same list with SONG_NUMBER, so the row tapped is the song played.
 */
package com.evtarex.evtarex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evtarex.evtarex.service.SongService;
import com.evtarex.evtarex.util.MediaItem;
import com.evtarex.evtarex.util.PlayerConstants;
import com.evtarex.evtarex.util.UtilFunctions;

/**
 * The device's songs by title; tapping one plays it in SongService and opens the player.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The shared list is replaced each time this screen is created, so the adapter's rows and
        // SongService's indices refer to one list.
        PlayerConstants.SONGS_LIST = UtilFunctions.listOfSongs(getApplicationContext());
        ListView songList = findViewById(R.id.songlist);
        songList.setAdapter(new ArrayAdapter<MediaItem>(this, android.R.layout.simple_list_item_1,
                PlayerConstants.SONGS_LIST));
        songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is a valid SONGS_LIST index because the adapter wraps that same
                // list.
                PlayerConstants.SONG_NUMBER = position;
                // The service is asked first: MusicPlayerActivity reads SongService.mp in onCreate.
                startService(new Intent(getApplicationContext(), SongService.class));
                startActivity(new Intent(MainActivity.this, MusicPlayerActivity.class));
            }
        });
    }
}
