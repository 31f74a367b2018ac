/*
 * Fixed strings shared by the screens: the SoundCloud and Goear search addresses and the key of
 * the song-list extra.
 */
package com.bellalia.musicamp3wo.util;

public class Constants {

    /**
     * SoundCloud's track search: CCCCCCCCC takes the client id and PPPPPPPPP the text.
     */
    public static final String URL_BUSQUEDA = "http://api.soundcloud.com/tracks.json?client_id=CCCCCCCCC&q=PPPPPPPPP&limit=20";

    /**
     * Goear's search page; the words, joined by GOEAR_SPACE, and the page number are added at its
     * end.
     */
    public static final String GOEAR_URL_SEARCH = "http://www.goear.com/search/";
    /**
     * Example: the words "red hot" are joined as "red-hot".
     */
    public static final String GOEAR_SPACE = "-";

    /**
     * Extra that carries a JSON list of SongEntity between screens.
     */
    public static final String JSON_SONGS = "jsonSongs";
}
