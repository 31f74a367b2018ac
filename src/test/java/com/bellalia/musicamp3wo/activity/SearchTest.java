/*
 * Searches through SearchResultActivity with the text in the "parametros" extra, then waits until
 * its list holds the expected number of songs. It checks the SoundCloud rows and recycled rows. It
 * checks that tapping a row plays it and that the endless list makes a single extra page request.
 * It also checks that text with symbols reaches the search unchanged, that Goear results come
 * back, and that Util's two parsers handle null fields and empty results.
 */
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

    private ListView search(String text, int songs) throws Exception {
        SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra("parametros", text)).setup().get();
        ListView list = search.findViewById(R.id.el);
        // The wait ends only on the exact count, so extra or missing results make the test wait
        // rather than pass.
        AppHost.await(() -> list.getAdapter().getCount() == songs);
        return list;
    }

    @Test
    public void soundCloudSearchShowsTheSongsAndLoadsMore() throws Exception {
        AppHost.savePanel();
        ListView list = search("Lucia Beats", 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Summer Rain", ((TextView) row.findViewById(R.id.tvTituloFilaResultado)).getText().toString());
        // The uploader is shown after the "Subida por " prefix.
        assertEquals("Subida por Lucia Beats", ((TextView) row.findViewById(R.id.tvArtista)).getText().toString());
        assertEquals("15230", ((TextView) row.findViewById(R.id.tvPlaybacks)).getText().toString());
        // A row handed back for another position shows that position's song
        list.getAdapter().getView(1, null, list);
        View recycled = list.getAdapter().getView(1, row, list);
        assertEquals("Lonely Road", ((TextView) recycled.findViewById(R.id.tvTituloFilaResultado)).getText().toString());

        list.performItemClick(row, 1, 0);
        Intent play = shadowOf((SearchResultActivity) list.getContext()).getNextStartedActivity();
        // The JSON extra must contain the tapped song, here position 1's title.
        assertTrue(play.getStringExtra(Constants.JSON_SONGS).contains("\"songTitle\":\"Lonely Road\""));

        // Scrolled to its end, the list asks once for the next page, which is empty, and then no more
        ((EndlessListView) list).onScroll(list, 1, 1, 2);
        ((EndlessListView) list).onScroll(list, 1, 1, 2);
        // The count goes from 2 to 3, so one row was added while the page loads, and the second
        // scroll added none.
        assertEquals(3, list.getAdapter().getCount());
        AppHost.await(() -> list.getAdapter().getCount() == 2);
        ((EndlessListView) list).onScroll(list, 1, 1, 2);
        // After the empty page, the count returns to 2 and a further scroll at the end adds no
        // loading row.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void searchTextIsSentAsItIs() throws Exception {
        AppHost.savePanel();
        // StubServer matches the title as a substring, so "50% & $5 Deals" is found only if the
        // text reaches it unchanged.
        assertEquals("50% & $5 Deals", ((SongEntity) search("50% & $5", 1).getItemAtPosition(0)).getSongTitle());
    }

    @Test
    public void goearSearch() throws Exception {
        AppHost.savePanel("\"useGoear\": false", "\"useGoear\": true");
        SongEntity song = (SongEntity) search("Lucia Beats", 2).getItemAtPosition(1);
        assertEquals("Lonely Road", song.getSongTitle());
        assertEquals("Lucia Beats", song.getSongArtist());
        // The song URL is StubServer's play link for id 104, which its stream branch answers.
        assertEquals("http://www.goear.com/action/sound/get/104", song.getSongUrl());
    }

    @Test
    public void parsersTakeNullFieldsAndNoResults() {
        // user is an empty string here, not an object, and artwork_url is null. The parser turns
        // these into an empty artist and an empty cover, and the number 7 into "7".
        List<SongEntity> songs = Util.getSongsSoundCloud("[{\"title\":\"A\",\"user\":\"\",\"playback_count\":7,\"artwork_url\":null}]");
        assertEquals("", songs.get(0).getSongArtist());
        assertEquals("7", songs.get(0).getSongPlaybacks());
        assertEquals("", songs.get(0).getSongCover());
        assertTrue(Util.getSongsSoundCloud("[]").isEmpty());
        assertTrue(Util.getSongsGoear("<html><body><ul></ul></body></html>").isEmpty());
    }
}
