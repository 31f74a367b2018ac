/*
 * Every call reads and parses the whole list afresh from the preferences, and add and remove write
 * it back whole, so no copy is kept between calls. Songs are compared by SongEntity.equals, that
 * is, by URL.
 */
package com.bellalia.musicamp3wo.util;

import android.content.Context;

import com.bellalia.musicamp3wo.entity.SongEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Favourite songs, kept in the preferences as a JSON list; a song is saved once.
 */
public class FavManager {

    private static final String FAVS = "favs";

    public static List<SongEntity> getFavs(Context context) {
        String json = Util.readPreferences(context, FAVS);
        if (json.equals("-1")) {
            // A new empty list, so callers may add to it.
            return new ArrayList<>();
        }
        return new Gson().fromJson(json, new TypeToken<List<SongEntity>>() {}.getType());
    }

    public static boolean isFav(Context context, SongEntity song) {
        return getFavs(context).contains(song);
    }

    public static void addFav(Context context, SongEntity song) {
        List<SongEntity> favs = getFavs(context);
        // Adding a song that is already there writes nothing.
        if (!favs.contains(song)) {
            favs.add(song);
            Util.savePreferences(context, FAVS, new Gson().toJson(favs));
        }
    }

    public static void removeFav(Context context, SongEntity song) {
        List<SongEntity> favs = getFavs(context);
        // Removes the first song with that URL; the list is saved even when no song matched.
        favs.remove(song);
        Util.savePreferences(context, FAVS, new Gson().toJson(favs));
    }
}
