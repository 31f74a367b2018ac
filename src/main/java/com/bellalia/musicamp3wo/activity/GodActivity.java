/*
 * Gives every screen that extends it the shared start-up and the action bar's menu. A subclass
 * calls onCreate with its layout id; that sets the content view, loads the saved control panel and
 * the roboto font, and paints the action bar in the colour of the "theme" preference. The menu's
 * search starts SearchResultActivity with the query, and its other items open the favourites or
 * the settings. Ads go through getAdGenerator, which makes this screen the generator's delegate.
 * Load failures therefore come back to onFailedLoadBannerError, which clears the banner that
 * createAndShowBanner put in bannerLayout.
 */
package com.bellalia.musicamp3wo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.SearchView;

import com.bellalia.musicamp3wo.R;
import com.bellalia.musicamp3wo.ads.AdAppnextGenerator;
import com.bellalia.musicamp3wo.ads.AdGenerator;
import com.bellalia.musicamp3wo.ads.AdMobilecoreGenerator;
import com.bellalia.musicamp3wo.ads.AdStartappGenerator;
import com.bellalia.musicamp3wo.callbacks.AdsOnLoadFailedCallback;
import com.bellalia.musicamp3wo.entity.ControlPanelJson;
import com.bellalia.musicamp3wo.util.ControlPanelManager;
import com.bellalia.musicamp3wo.util.Util;

/**
 * Base of the app's screens: the saved control panel, the font, the theme colour, the action bar's
 * menu and the ads.
 */
public class GodActivity extends Activity implements AdsOnLoadFailedCallback {

    /**
     * Null until a panel has been saved, so subclasses check it before reading ad or player
     * settings.
     */
    protected ControlPanelJson controlPanelJson;
    protected Typeface customFont;
    /**
     * Colour resource of the chosen theme.
     */
    protected int colorBarId;
    private LinearLayout bannerLayout;

    /**
     * An overload, not an override of Activity.onCreate: a subclass calls it from its own onCreate
     * with its layout. The content view is set first so that later findViewById calls find the
     * screen's views.
     */
    protected void onCreate(Bundle savedInstanceState, int layoutId) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);

        controlPanelJson = ControlPanelManager.getControlPanel(getApplicationContext());
        customFont = Typeface.createFromAsset(getAssets(), "roboto.ttf");

        // Unknown or unset themes are red, as in MainActivity
        switch (Util.readPreferences(getApplicationContext(), "theme")) {
            case "PINK":
                colorBarId = R.color.action_bar_color_pink;
                break;
            case "INDIGO":
                colorBarId = R.color.action_bar_color_indigo;
                break;
            case "GREENSEA":
                colorBarId = R.color.action_bar_color_green_sea;
                break;
            case "AMBER":
                colorBarId = R.color.action_bar_color_amber;
                break;
            case "BLUEGRAY":
                colorBarId = R.color.action_bar_color_blue_gray;
                break;
            case "DARKGRAY":
                colorBarId = R.color.action_bar_color_gray;
                break;
            default:
                colorBarId = R.color.action_bar_color_red;
        }
        // colorBarId holds a resource id, so it is turned into a colour before being wrapped in a
        // drawable.
        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(colorBarId)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Only a submitted query does anything; typing alone starts no search.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Intent intent = new Intent(GodActivity.this, SearchResultActivity.class);
                intent.putExtra("parametros", query);
                startActivity(intent);
                // true tells the SearchView the submit was handled, so it runs no default action
                // of its own.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // false leaves each keystroke to the SearchView's own handling.
                return false;
            }
        });
        // true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_favs:
                startActivity(new Intent(this, FavsListActivity.class));
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            default:
                // Ids this screen does not know go to Activity's own handling.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Generator of the panel's ad type, with this screen as its delegate; null for an unknown type.
     */
    protected AdGenerator getAdGenerator(String adType) {
        AdGenerator adGenerator;
        // String.valueOf turns a null type into the text "null", which falls to default instead of
        // making the switch throw a NullPointerException. Example: a panel without
        // interstitialType gives null here, and no generator is returned.
        switch (String.valueOf(adType)) {
            case "STARTAPP":
                adGenerator = new AdStartappGenerator();
                break;
            case "APPNEXT":
                adGenerator = new AdAppnextGenerator();
                break;
            case "MOBILECORE":
                adGenerator = new AdMobilecoreGenerator();
                break;
            default:
                return null;
        }
        // Set before any banner or interstitial is asked for, so their load failures reach this
        // screen's callbacks.
        adGenerator.delegate = this;
        return adGenerator;
    }

    /**
     * Puts the banner in the screen's bannerLayout; a type without banners shows none.
     */
    protected void createAndShowBanner(String bannerType, String bannerId) {
        // The screen's layout must hold a LinearLayout with the id bannerLayout.
        bannerLayout = (LinearLayout) findViewById(R.id.bannerLayout);
        try {
            // For an unknown type getAdGenerator returns null, so this call throws; the catch
            // below logs it and the layout stays empty.
            bannerLayout.addView(getAdGenerator(bannerType).generateBanner(this, bannerId));
        } catch (Exception e) {
            Log.d("ADS", "No banner for " + bannerType);
        }
    }

    protected void showInterstitial(String interstitialType, String interstitialId) {
        AdGenerator adGenerator = getAdGenerator(interstitialType);
        // An unknown type gives no generator, so no interstitial is shown.
        if (adGenerator != null) {
            adGenerator.showInterstitial(this, interstitialId);
        }
    }

    @Override
    public void onFailedLoadBannerError() {
        // Removes every child, that is, the banner view that createAndShowBanner added.
        bannerLayout.removeAllViews();
    }

    @Override
    public void onFailedLoadInterstitialError() {
        Log.d("ADS", "Interstitial failed to load");
    }
}
