package com.evtarex.evtarex.util;

import android.app.ActivityManager;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.evtarex.evtarex.R;

import java.util.ArrayList;
import java.util.Locale;

public class UtilFunctions {
    /**
     * Reads the device's songs from the media store.
     */
    public static ArrayList<MediaItem> listOfSongs(Context context) {
        ArrayList<MediaItem> songs = new ArrayList<MediaItem>();
        // A null projection asks for every column, and no selection lists every audio entry, in
        // the provider's order.
        Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null);
        // The query gives null when the provider cannot be reached; the caller then gets an empty
        // list.
        if (c == null) {
            return songs;
        }
        while (c.moveToNext()) {
            songs.add(new MediaItem(
                    c.getString(c.getColumnIndex(MediaStore.Audio.Media.TITLE)),
                    c.getString(c.getColumnIndex(MediaStore.Audio.Media.ARTIST)),
                    c.getString(c.getColumnIndex(MediaStore.Audio.Media.ALBUM)),
                    c.getString(c.getColumnIndex(MediaStore.Audio.Media.COMPOSER)),
                    c.getLong(c.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)),
                    c.getString(c.getColumnIndex(MediaStore.Audio.Media.DATA))));
        }
        c.close();
        return songs;
    }

    /**
     * Whether a service of this class name is running, as the system lists them.
     */
    public static boolean isServiceRunning(String serviceName, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE puts no cap on how many running services are listed.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceName.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The album's art from the media store, or null when it has none.
     */
    public static Bitmap getAlbumart(Context context, long albumId) {
        Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
        try {
            ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r");
            if (pfd != null) {
                Bitmap bitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
                // The decoded bitmap does not need the descriptor, so it is closed before
                // returning.
                pfd.close();
                return bitmap;
            }
        } catch (Exception e) {
            // no art for this album
        }
        return null;
    }

    public static Bitmap getDefaultAlbumArt(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.default_album_art);
    }

    /**
     * Time text of a duration in milliseconds, e.g. 185000 gives 3:05.
     */
    public static String getDuration(long milliseconds) {
        // Minutes are not capped at 59: 3725000 ms gives 62:05. Integer division truncates, so
        // 9999 ms gives 0:09.
        return String.format(Locale.US, "%d:%02d", milliseconds / 60000, milliseconds / 1000 % 60);
    }

    /**
     * Seek bar progress (0-100) to milliseconds of a song of totalDuration ms.
     */
    public static int progressToTimer(int progress, int totalDuration) {
        // Dividing by 100.0 keeps the fraction: 25 of 180000 gives 45000, where integer division
        // would give 0.
        return (int) (progress / 100.0 * totalDuration);
    }

    /**
     * Milliseconds played to seek bar progress (0-100).
     */
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        // The double cast keeps 45000 / 180000 from truncating to 0, so it gives 25. A total of 0
        // gives 0 when current is also 0, else Integer.MAX_VALUE.
        return (int) ((double) currentDuration / totalDuration * 100);
    }
}
