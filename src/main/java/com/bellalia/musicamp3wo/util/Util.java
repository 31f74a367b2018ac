/*
 * Helpers used across the app: string preferences kept in one private file named after the app, a
 * network check, and a plain HTTP GET that gives the body text or null. It also formats
 * milliseconds as m:ss and has two parsers that turn SoundCloud JSON and Goear HTML into
 * SongEntity lists. The "-1" default of readPreferences is the marker that ControlPanelManager and
 * FavManager test for.
 */
package com.bellalia.musicamp3wo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bellalia.musicamp3wo.R;
import com.bellalia.musicamp3wo.entity.SongEntity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class Util {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    /**
     * Saved value of key, or "-1" when it was never saved.
     */
    public static String readPreferences(Context context, String key) {
        return getPreferences(context).getString(key, "-1");
    }

    public static void savePreferences(Context context, String key, String value) {
        // commit writes synchronously, so a read right after it sees the new value.
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Body of a GET on url, or null when the answer is not HTTP 200 or the request fails.
     */
    public static String downloadUrl(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each wait at most 10 s.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // getResponseCode opens the connection; any code other than 200, redirects and errors
            // included, gives null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // The \A delimiter makes the whole stream a single token, so next() returns the full
            // body. An empty 200 body gives "" rather than null, so callers can tell it from a
            // failure.
            try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                return scanner.hasNext() ? scanner.next() : "";
            }
        } catch (IOException e) {
            // IOException also covers a malformed URL and a timeout.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 75000 ms gives "1:15".
     */
    public static String convertirMilisegundosEnMinutos(long milisegundos) {
        // Division truncates: 1,999 ms gives "0:01", and minutes keep counting past an hour, so
        // 3,605,000 ms gives "60:05".
        long segundos = milisegundos / 1000;
        return String.format("%d:%02d", segundos / 60, segundos % 60);
    }

    /**
     * SoundCloud's tracks JSON array to songs; a missing or null field gives an empty text.
     */
    public static List<SongEntity> getSongsSoundCloud(String json) {
        List<SongEntity> songs = new ArrayList<>();
        // The text must be a JSON array at its top level, or getAsJsonArray throws.
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            JsonObject track = element.getAsJsonObject();
            JsonElement user = track.get("user");
            // A missing or non-object user gives an empty artist.
            String artist = user != null && user.isJsonObject() ? getText(user.getAsJsonObject(), "username") : "";
            songs.add(new SongEntity(getText(track, "title"), artist, getText(track, "playback_count"),
                    getText(track, "artwork_url"), getText(track, "stream_url")));
        }
        return songs;
    }

    private static String getText(JsonObject object, String name) {
        JsonElement value = object.get(name);
        // getAsString turns a number into its text: a playback_count of 1234 gives "1234".
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /**
     * The songs of Goear's search page.
     */
    public static List<SongEntity> getSongsGoear(String html) {
        List<SongEntity> songs = new ArrayList<>();
        // text() and attr() of an empty selection give "", so a row without some field still
        // yields a song.
        for (Element song : Jsoup.parse(html).select("li.board_item")) {
            songs.add(new SongEntity(song.select(".song_title").text(), song.select(".band_name").text(),
                    song.select(".plays").text(), song.select("img").attr("src"), song.select("a.play").attr("href")));
        }
        return songs;
    }
}
