/*
 * Holds one song's title, artist, album, composer, album id and file path, all set by the
 * constructor and only read afterwards. toString gives the title, which the song list's adapter
 * shows.
 */
package com.evtarex.evtarex.util;

/**
 * One song of the device's media store.
 */
public class MediaItem {
    private String title, artist, album, composer, path;
    private long albumId;

    public MediaItem(String title, String artist, String album, String composer, long albumId, String path) {
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.composer = composer;
        this.albumId = albumId;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getComposer() {
        return composer;
    }

    /**
     * Used by UtilFunctions.getAlbumart as the id appended to the album art content URI.
     */
    public long getAlbumId() {
        return albumId;
    }

    public String getPath() {
        return path;
    }

    // the song list shows each song by its title
    @Override
    public String toString() {
        return title;
    }
}
