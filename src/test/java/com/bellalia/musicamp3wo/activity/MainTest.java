/*
 * Covers MainActivity and SettingsActivity as a user meets them. The saved panel supplies the
 * cross-promotion button and the StartApp banner. The rate dialog's OK opens the store and is not
 * shown again. Downloader mode switches the logo and drops the banner. The options menu opens
 * search, favourites and settings. A theme picked in settings colours the main and player screens.
 */
package com.bellalia.musicamp3wo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;

import com.bellalia.musicamp3wo.AppHost;
import com.bellalia.musicamp3wo.R;
import com.bellalia.musicamp3wo.util.Util;
import com.startapp.android.publish.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    private MainActivity main() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.await(() -> true);
        return main;
    }

    @Test
    public void mainScreenShowsThePanel() throws Exception {
        AppHost.savePanel();
        MainActivity main = main();
        Button crossPromotion = main.findViewById(R.id.buttonCrossPromotion);
        assertEquals("Prueba Radio Bellalia", crossPromotion.getText().toString());
        // Banner is the StartApp class, so a Banner as the first child shows the panel's banner
        // slot was filled.
        assertTrue(((LinearLayout) main.findViewById(R.id.bannerLayout)).getChildAt(0) instanceof Banner);

        // withText finds the dialog's view showing the ok string, and clicking it is the user
        // accepting to rate.
        AppHost.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.ok)).performClick();
        assertEquals("market://details?id=com.bellalia.musicamp3wo", shadowOf(main).getNextStartedActivity().getDataString());
        // The default of true means the check also fails if SHOW_ALERT was never written; it must
        // be stored as false in the preferences file named after app_name.
        assertFalse(main.getSharedPreferences(main.getString(R.string.app_name), 0).getBoolean(MainActivity.SHOW_ALERT, true));
        // A second MainActivity reads that preference again, and its latest dialog must not be
        // showing.
        main = main();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        crossPromotion.performClick();
        assertEquals("market://details?id=com.bellalia.radio", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void downloaderModeWithoutBanner() throws Exception {
        AppHost.savePanel("PLAYER", "DOWNLOADER", "201234567", "");
        MainActivity main = main();
        // getCreatedFromResId tells which resource the logo's drawable was loaded from: logo2 in
        // downloader mode.
        assertEquals(R.drawable.logo2, shadowOf(((ImageView) main.findViewById(R.id.ivLogo)).getDrawable()).getCreatedFromResId());
        assertEquals(0, ((LinearLayout) main.findViewById(R.id.bannerLayout)).getChildCount());
    }

    @Test
    public void menuOpensSearchFavouritesAndSettings() throws Exception {
        MainActivity main = main();
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        ((SearchView) menu.findItem(R.id.action_search).getActionView()).setQuery("lucia beats", true);
        assertEquals("lucia beats", shadowOf(main).getNextStartedActivity().getStringExtra("parametros"));
        shadowOf(main).clickMenuItem(R.id.action_favs);
        assertEquals(FavsListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void themePickedInSettingsColoursTheScreens() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.checkBoxPink).performClick();
        // Clicking the pink box stores "PINK" under the theme key at once, before the screen is
        // left.
        assertEquals("PINK", Util.readPreferences(settings, "theme"));
        settings = AppHost.follow(settings);
        // Pink checked and red unchecked after following show the boxes act as one choice,
        // restored from the stored theme.
        assertTrue(((CheckBox) settings.findViewById(R.id.checkBoxPink)).isChecked());
        assertFalse(((CheckBox) settings.findViewById(R.id.checkBoxRed)).isChecked());

        View crossPromotion = main().findViewById(R.id.buttonCrossPromotion);
        // getCurrent returns the drawable in use for the current state, which covers a background
        // that is a state list as well as a plain ColorDrawable.
        assertEquals(settings.getColor(R.color.action_bar_color_pink), ((ColorDrawable) crossPromotion.getBackground().getCurrent()).getColor());
        // PlayFileActivity gets a file URI in the FILE extra, which is enough for it to build its
        // layout and apply the theme.
        PlayFileActivity player = Robolectric.buildActivity(PlayFileActivity.class,
                new Intent().putExtra("FILE", "file:///sdcard/a.mp3")).setup().get();
        assertEquals(settings.getColor(R.color.action_bar_player_color_pink),
                ((ColorDrawable) player.relativeLayoutPlayer.getBackground()).getColor());

        settings.findViewById(R.id.buttonContact).performClick();
        // The contact button starts a chooser; the email intent it wraps is under EXTRA_INTENT,
        // and its first address must be the emailContact string.
        Intent email = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(settings.getString(R.string.emailContact), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
