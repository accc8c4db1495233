/*
 * Checks the splash screen's start. On setup it speaks its greeting and writes firststart = false
 * to the "Play Me" preferences. No activity is started at 4900 ms; at 5000 ms it opens
 * MainActivity and finishes.
 */
package com.evtarex.evtarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Test
    public void greetsStoresFirstStartAndOpensSongListAfterFiveSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals("Hai, I am Play Me, You can tell me what to do?",
                shadowOf(splash.mTextToSpeeak).getLastSpokenText());
        // The default is true, so a false value can only have been written by the splash.
        assertFalse(splash.getSharedPreferences("Play Me", Context.MODE_PRIVATE)
                .getBoolean("firststart", true));

        // 4900 ms with no start, then 100 ms more with one, pins the delay to five seconds.
        ShadowLooper.idleMainLooper(4900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
