/*
 * Sets up the start screen from the control panel that the base activity holds in
 * controlPanelJson, which may be null. Each use of it checks for null or catches the failure, so a
 * missing panel gives downloader mode, no banner and a default button label. In any mode other
 * than DOWNLOADER, tapping the logo sends every favourite as a JSON array to PlayCloudActivity.
 * The cross-promotion button opens a link from the control panel and closes this screen, and its
 * background follows the saved theme. A rate-this-app dialog appears until either of its buttons
 * records that it should stop.
 */
package com.bellalia.musicamp3wo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.bellalia.musicamp3wo.R;
import com.bellalia.musicamp3wo.entity.ControlPanelJson;
import com.bellalia.musicamp3wo.entity.SongEntity;
import com.bellalia.musicamp3wo.util.Constants;
import com.bellalia.musicamp3wo.util.FavManager;
import com.bellalia.musicamp3wo.util.Util;

import io.fabric.sdk.android.Fabric;

import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class MainActivity extends GodActivity {

    private ImageView ivLogo;
    private ImageView ivPoweredSoundcloud;
    private TextView tvTouchToPlayFavourites;
    private TextView tvCreditsSoundCloud;
    private Button buttonCrossPromotion;

    public static final String SHOW_ALERT = "showAlert";
    private MaterialDialog mMaterialDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_main);

        Fabric.with(this, new Crashlytics());

        // The listeners below capture this value as it is now, so a later change to the inherited
        // field does not reach them.
        final ControlPanelJson controlPanelJson = this.controlPanelJson;

        ivLogo = (ImageView) findViewById(R.id.ivLogo);
        ivPoweredSoundcloud = (ImageView) findViewById(R.id.ivPoweredSoundcloud);
        tvTouchToPlayFavourites = (TextView) findViewById(R.id.tvTouchToPlayFavourites);
        tvCreditsSoundCloud = (TextView) findViewById(R.id.tvCreditsSoundCloud);

        /* if we are using goear then we are not using soundcloud */

        if (controlPanelJson != null && controlPanelJson.useGoear()) {
            // Without a control panel, both SoundCloud credits stay visible.
            ivPoweredSoundcloud.setVisibility(View.INVISIBLE);
            tvCreditsSoundCloud.setVisibility(View.INVISIBLE);
        }

        /* setup logo depending on the app mode */
        String appMode = (controlPanelJson != null) ? controlPanelJson.getPlayerOrDownloader() : "DOWNLOADER";

        // Only the exact string DOWNLOADER selects downloader mode, which swaps the logo image and
        // hides the favourites hint. Any other value turns the logo into a play-favourites button.
        if (appMode.equals("DOWNLOADER")) {
            ivLogo.setImageResource(R.drawable.logo2);
            tvTouchToPlayFavourites.setVisibility(View.INVISIBLE);
        } else {
            ivLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<SongEntity> listSongEntity = FavManager.getFavs(getApplicationContext());
                    // An empty favourites list only shows a toast, so PlayCloudActivity is never
                    // started with nothing to play.
                    if (listSongEntity.size() == 0) {
                        Toast.makeText(v.getContext(), getString(R.string.noFavsAlready), Toast.LENGTH_LONG).show();
                    } else {
                        Gson gson = new Gson();
                        String songsEntityJson = gson.toJson(listSongEntity);
                        Bundle bundle = new Bundle();
                        bundle.putString(Constants.JSON_SONGS, songsEntityJson);
                        Intent intent = new Intent(v.getContext(), PlayCloudActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
        }

        /* load banner */

        if(controlPanelJson != null) {
            // No banner is requested when there is no control panel.
            createAndShowBanner(controlPanelJson.getBannerType(), controlPanelJson.getBannerId());
        }

        /* load  cross promotion button */
        buttonCrossPromotion = (Button) findViewById(R.id.buttonCrossPromotion);
        // The fallback label is used only when the control panel is absent. A present panel's
        // message is used exactly as returned.
        String textCrossPromotion = (controlPanelJson != null ) ? controlPanelJson.getMessageCrossPromotion() : "Prueba nuestra nueva App";
        buttonCrossPromotion.setText(textCrossPromotion);
        buttonCrossPromotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no control panel, getCrossPromotion throws a NullPointerException, which
                // this catch absorbs along with a link that no app can open. In both cases finish
                // is skipped and the screen stays open.
                try {
                    String url = controlPanelJson.getCrossPromotion();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                    // finish runs only after startActivity succeeds, so following the promoted
                    // link also closes this start screen.
                    finish();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });

        /* load the buttons, per theme */

        String theme = Util.readPreferences(getApplicationContext(), "theme");

        // The key "theme" selects the button background. RED and any unrecognised name both get
        // the red background.
        switch(theme) {
            case "PINK":
                buttonCrossPromotion.setBackgroundResource(R.drawable.button_pink);
                break;
            case "INDIGO":
                buttonCrossPromotion.setBackgroundResource(R.drawable.button_indigo);
                break;
            case "GREENSEA":
                buttonCrossPromotion.setBackgroundResource(R.drawable.button_green_sea);
                break;
            case "AMBER":
                buttonCrossPromotion.setBackgroundResource(R.drawable.button_amber);
                break;
            case "BLUEGRAY":
                buttonCrossPromotion.setBackgroundResource(R.drawable.button_blue_gray);
                break;
            case "DARKGRAY":
                buttonCrossPromotion.setBackgroundResource(R.drawable.button_dark_gray);
                break;
            case "RED":
                buttonCrossPromotion.setBackgroundResource(R.drawable.button_red);
                break;
            default:
                buttonCrossPromotion.setBackgroundResource(R.drawable.button_red);
        }

        /* display alert to vote */

        SharedPreferences prefs = getSharedPreferences(
                getString(R.string.app_name), Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        // The flag defaults to true, and only the two button handlers below store false. Until one
        // of them is pressed, the dialog shows every time this activity is created.
        boolean showAlert = prefs.getBoolean(SHOW_ALERT, true);
        if (showAlert) {
            mMaterialDialog = new MaterialDialog(this)
                    .setTitle(getString(R.string.voteAppTitle))
                    .setMessage(getString(R.string.voteAppDescription))
                    .setNegativeButton(getString(R.string.voteAppDontShow), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMaterialDialog.dismiss();
                            editor.putBoolean(SHOW_ALERT, false);
                            // commit writes synchronously, so the choice is saved before the
                            // handler returns.
                            editor.commit();
                        }
                    })
                    .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            editor.putBoolean(SHOW_ALERT, false);
                            editor.commit();
                            // False is stored before the app's store page opens, so a later start
                            // of this activity does not ask again.
                            Uri uri = Uri.parse("market://details?id=com.bellalia.musicamp3wo");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                            mMaterialDialog.dismiss();
                        }
                    });
            mMaterialDialog.show();
        }
    }
}
