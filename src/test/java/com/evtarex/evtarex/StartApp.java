/*
 * Runs the app's opening and prints what a user would see. Three songs go into the media store and
 * the splash screen is created. Its speech listener is told the engine is ready, and five seconds
 * pass. MainActivity is built from the intent the splash started, and its title and listed song
 * titles are printed. Nothing is asserted, so the test fails only if a step throws.
 */
package com.evtarex.evtarex;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.concurrent.TimeUnit;

/**
 * The app's start under Robolectric (README: mvn -q test -Dtest=StartApp). It plays the host's
 * part only: songs in the device's media store, the speech engine reporting ready, 5 s passing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        // Each row is title, artist and album; no composer or DATA value is put.
        String[][] songs = {{"Morning Light", "Ana Ruiz", "Open Roads"},
                {"River Song", "The Lanterns", "Night Drive"}, {"Paper Boats", "Ana Ruiz", "Open Roads"}};
        for (String[] song : songs) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.TITLE, song[0]);
            values.put(MediaStore.Audio.Media.ARTIST, song[1]);
            values.put(MediaStore.Audio.Media.ALBUM, song[2]);
            RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        }

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The shadow engine does not initialize by itself, so the listener the splash registered
        // is called with SUCCESS, as a ready engine would.
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        System.out.println("Splash screen says aloud: " + speech.getSpokenTextList());

        // Five seconds reach the splash's delayed start of MainActivity.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Robolectric only records the started intent, so the list screen is built from it here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ListView list = main.findViewById(R.id.songlist);
        System.out.println(main.getTitle() + " lists " + list.getCount() + " songs:");
        for (int i = 0; i < list.getCount(); i++) {
            // Each item prints through MediaItem.toString, which gives its title.
            System.out.println("  " + list.getItemAtPosition(i));
        }
    }
}
