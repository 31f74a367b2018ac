/*
 * Shows the favourite songs returned by FavManager in a list, and opens PlayCloudActivity to play
 * a song when its row is tapped. The favourites are read only once, in onCreate, so changes made
 * elsewhere appear only when this activity is created again. The tapped song is sent in the same
 * form MainActivity uses for the whole favourites list: a JSON array under Constants.JSON_SONGS.
 */
package com.bellalia.musicamp3wo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.bellalia.musicamp3wo.R;
import com.bellalia.musicamp3wo.adapter.FavsArrayAdapter;
import com.bellalia.musicamp3wo.entity.SongEntity;
import com.bellalia.musicamp3wo.util.Constants;
import com.bellalia.musicamp3wo.util.FavManager;

import java.util.ArrayList;
import java.util.List;

public class FavsListActivity extends GodActivity {

    private ListView listViewMyMusic;
    private FavsArrayAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_my_favs);
        fill();
    }

    private void fill() {
        List<SongEntity> listSong = new ArrayList<>();

        /* favourite songs */
        listSong = FavManager.getFavs(getApplicationContext());

        adapter = new FavsArrayAdapter(this, R.layout.row_file_fav, listSong);
        listViewMyMusic = (ListView) findViewById(R.id.listViewArchivos);
        listViewMyMusic.setAdapter(adapter);
        listViewMyMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SongEntity songEntity = adapter.getItem(position);
                // The single song is wrapped in a list so the extra is still a JSON array. For
                // example, tapping the third row sends a one-element array holding
                // adapter.getItem(2).
                List<SongEntity> listSongEntity = new ArrayList<>();
                listSongEntity.add(songEntity);
                Gson gson = new Gson();
                String songsEntityJson = gson.toJson(listSongEntity);
                Bundle bundle = new Bundle();
                bundle.putString(Constants.JSON_SONGS, songsEntityJson);
                Intent intent = new Intent(parent.getContext(), PlayCloudActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
}
