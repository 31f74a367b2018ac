/*
 * Holds one search result as five texts, used by the lists, the favourites and the player. Gson
 * writes and reads these fields by name in the saved favourites, so renaming one drops that field
 * from favourites saved before.
 */
package com.bellalia.musicamp3wo.entity;

/**
 * A song found on SoundCloud or Goear. Two songs are the same when their stream URL is.
 */
public class SongEntity {

    private String songTitle;
    private String songArtist;
    private String songPlaybacks;
    private String songCover;
    private String songUrl;

    public SongEntity(String songTitle, String songArtist, String songPlaybacks, String songCover, String songUrl) {
        this.songTitle = songTitle;
        this.songArtist = songArtist;
        this.songPlaybacks = songPlaybacks;
        this.songCover = songCover;
        this.songUrl = songUrl;
    }

    public String getSongTitle() {
        return songTitle;
    }

    public String getSongArtist() {
        return songArtist;
    }

    public String getSongPlaybacks() {
        return songPlaybacks;
    }

    public String getSongCover() {
        return songCover;
    }

    public String getSongUrl() {
        return songUrl;
    }

    @Override
    public boolean equals(Object o) {
        // Only the URL counts: the same stream under another title is still the same favourite,
        // which FavManager's contains and remove rely on.
        return o instanceof SongEntity && String.valueOf(songUrl).equals(((SongEntity) o).songUrl);
    }

    @Override
    public int hashCode() {
        // Built from the same text as equals, so equal songs hash alike.
        return String.valueOf(songUrl).hashCode();
    }
}
