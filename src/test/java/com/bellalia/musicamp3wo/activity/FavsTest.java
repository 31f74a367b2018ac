/*
 * Checks the favourites as the screens use them. Songs added through FavManager fill
 * FavsListActivity's list. Tapping a row starts playback with only that song, serialized by Gson
 * under Constants.JSON_SONGS. MainActivity's logo either shows the no-favourites toast or starts
 * playback with the whole stored list.
 */
package com.bellalia.musicamp3wo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalia.musicamp3wo.AppHost;
import com.bellalia.musicamp3wo.R;
import com.bellalia.musicamp3wo.util.Constants;
import com.bellalia.musicamp3wo.util.FavManager;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FavsTest {

    /**
     * Robolectric gives each test a fresh application and empty preferences, so every test starts
     * with no favourites; the first logo click relies on that.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void listShowsTheFavouritesAndPlaysTheOneTapped() {
        FavManager.addFav(context, PlayCloudTest.RAIN);
        FavManager.addFav(context, PlayCloudTest.ROAD);
        FavManager.addFav(context, PlayCloudTest.RAIN);
        FavsListActivity favs = Robolectric.buildActivity(FavsListActivity.class).setup().get();
        ListView list = favs.findViewById(R.id.listViewArchivos);
        // Three adds but a count of 2: adding RAIN a second time keeps a single entry.
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is ROAD, so the list keeps the order in which the songs were first added.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Lonely Road", ((TextView) row.findViewById(R.id.tvTitleFav)).getText().toString());

        list.performItemClick(row, 1, 0);
        // Comparing Gson strings means the extra must hold exactly one song, with the same fields
        // and values as ROAD.
        assertEquals(new Gson().toJson(Arrays.asList(PlayCloudTest.ROAD)),
                shadowOf(favs).getNextStartedActivity().getStringExtra(Constants.JSON_SONGS));
    }

    @Test
    public void logoPlaysAllTheFavouritesOrSaysThereAreNone() throws Exception {
        AppHost.savePanel();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ivLogo).performClick();
        assertEquals(context.getString(R.string.noFavsAlready), ShadowToast.getTextOfLatestToast());

        FavManager.addFav(context, PlayCloudTest.RAIN);
        FavManager.addFav(context, PlayCloudTest.ROAD);
        main.findViewById(R.id.ivLogo).performClick();
        // The expected extra is built from getFavs itself, so the logo must pass the stored list
        // unchanged and in its stored order.
        assertEquals(new Gson().toJson(FavManager.getFavs(context)),
                shadowOf(main).getNextStartedActivity().getStringExtra(Constants.JSON_SONGS));
    }
}
