package com.bellalia.musicamp3wo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalia.musicamp3wo.AppHost;
import com.bellalia.musicamp3wo.R;
import com.bellalia.musicamp3wo.adapter.EndlessListView;
import com.bellalia.musicamp3wo.entity.SongEntity;
import com.bellalia.musicamp3wo.util.Constants;
import com.bellalia.musicamp3wo.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private ListView search(String text) throws Exception {
        SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra("parametros", text)).setup().get();
        ListView list = search.findViewById(R.id.el);
        AppHost.await(() -> list.getAdapter().getCount() == 2);
        return list;
    }

    @Test
    public void soundCloudSearchShowsTheSongsAndLoadsMore() throws Exception {
        AppHost.savePanel();
        ListView list = search("Lucia Beats");
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Summer Rain", ((TextView) row.findViewById(R.id.tvTituloFilaResultado)).getText().toString());
        assertEquals("Subida por Lucia Beats", ((TextView) row.findViewById(R.id.tvArtista)).getText().toString());
        assertEquals("15230", ((TextView) row.findViewById(R.id.tvPlaybacks)).getText().toString());

        list.performItemClick(row, 1, 0);
        Intent play = shadowOf((SearchResultActivity) list.getContext()).getNextStartedActivity();
        assertTrue(play.getStringExtra(Constants.JSON_SONGS).contains("\"songTitle\":\"Lonely Road\""));

        // Scrolled to its end, the list asks for the next answer once and appends it
        ((EndlessListView) list).onScroll(list, 1, 1, 2);
        ((EndlessListView) list).onScroll(list, 1, 1, 2);
        AppHost.await(() -> list.getAdapter().getCount() == 4);
    }

    @Test
    public void goearSearch() throws Exception {
        AppHost.savePanel("\"useGoear\": false", "\"useGoear\": true");
        SongEntity song = (SongEntity) search("Lucia Beats").getItemAtPosition(1);
        assertEquals("Lonely Road", song.getSongTitle());
        assertEquals("Lucia Beats", song.getSongArtist());
        assertEquals("http://www.goear.com/action/sound/get/104", song.getSongUrl());
    }

    @Test
    public void parsersTakeNullFieldsAndNoResults() {
        List<SongEntity> songs = Util.getSongsSoundCloud("[{\"title\":\"A\",\"user\":\"\",\"playback_count\":7,\"artwork_url\":null}]");
        assertEquals("", songs.get(0).getSongArtist());
        assertEquals("7", songs.get(0).getSongPlaybacks());
        assertEquals("", songs.get(0).getSongCover());
        assertTrue(Util.getSongsSoundCloud("[]").isEmpty());
        assertTrue(Util.getSongsGoear("<html><body><ul></ul></body></html>").isEmpty());
    }
}
