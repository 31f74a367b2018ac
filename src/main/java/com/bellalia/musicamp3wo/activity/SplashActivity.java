package com.bellalia.musicamp3wo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bellalia.musicamp3wo.R;
import com.bellalia.musicamp3wo.callbacks.CheckSoundCloudCallback;
import com.bellalia.musicamp3wo.callbacks.DownloaderCallback;
import com.bellalia.musicamp3wo.downloader.CheckSoundCloudIdDownloader;
import com.bellalia.musicamp3wo.downloader.ControlPanelDownloader;
import com.bellalia.musicamp3wo.entity.ControlPanelJson;
import com.bellalia.musicamp3wo.util.ControlPanelManager;
import com.bellalia.musicamp3wo.util.Util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Entry screen. It either refreshes the control panel and tests SoundCloud ids one at a time, or
 * waits a fixed delay. Then it hands off to MainActivity or PlayFileActivity.
 */
public class SplashActivity extends Activity implements DownloaderCallback, CheckSoundCloudCallback {

    /**
     * Milliseconds the splash stays up when no control panel download runs (3000 = 3 s).
     */
    private static final long SPLASH_SCREEN_DELAY = 3000;

    private ControlPanelJson controlPanelJson;
    private TextView tvTitle;
    private String[] arraySoundCloudIds;
    /**
     * Position in arraySoundCloudIds of the id under test; it only moves forward.
     */
    private int indexSoundCloud=0;
    private CheckSoundCloudIdDownloader checkSoundCloudIdDownloader;
    private Timer timer;

    protected Typeface customFont;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Hide status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Set content view
        setContentView(R.layout.activity_splash_screen);

        customFont = Typeface.createFromAsset(getAssets(), "roboto.ttf");
        tvTitle=(TextView)findViewById(R.id.tvTitle);
        tvTitle.setTypeface(customFont);

        // Download control panel if an update is needed and the device is online
        if (ControlPanelManager.isUpdateNeeded(getApplicationContext()) && Util.isOnline(getApplicationContext())) {

            ControlPanelDownloader controlPanelDownloader = new ControlPanelDownloader(getApplicationContext());

            // Set downloader delegate for callback
            controlPanelDownloader.delegate = this;

            // Download File
            try {
                controlPanelDownloader.execute( getString(R.string.pageControlPanel) );
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        else {

            // A VIEW intent means the app was opened to play a file, so it goes to the player
            // instead of the main screen.
            if ("android.intent.action.VIEW".equals(getIntent().getAction())) {
                playLocalFile();
            }

            // System will use local control panel variables
            else {

                // Start MainActivity after the splash delay
                TimerTask task = new TimerTask () {

                    @Override
                    public void run () {
                        Intent mainIntent = new Intent().setClass(SplashActivity.this, MainActivity.class);
                        startActivity(mainIntent);
                        finish();
                    }
                };

                // The task runs on the Timer's background thread, and startActivity and finish are
                // called from there after the delay.
                timer = new Timer();
                timer.schedule(task, SPLASH_SCREEN_DELAY);

            }

        }

    }

    @Override
    public void processUrlCoverFinish(Object obj) {

    }

    @Override
    public void processUrlSoundCloudFinish(Object soundCloudUrl) {

    }

    @Override
    public void processCoverFinish(Object coverBitmap) {

    }

    /**
     * Receives the downloaded control panel as a String. If SoundCloud is selected, its ids are
     * tested before the panel is saved. Otherwise the panel is saved and the next screen starts at
     * once.
     */
    @Override
    public void processControlPanelFinish(Object json) {
        String jsonResult= (String)json;
        Gson gson = new Gson();
        controlPanelJson = gson.fromJson(jsonResult, ControlPanelJson.class);

        // Check if json is not null and if useGoear=false, so we want to use SoundCloud instead,
        // and for that, must to test if SoundCloud id is right and still connected
        if (controlPanelJson != null && !controlPanelJson.useGoear()) {

            // The panel holds a comma-separated list of ids; "a,b,c" gives three candidates, tried
            // in order from index 0.
            arraySoundCloudIds = controlPanelJson.getSoundCloudId().split(",");

            checkSoundCloudIdDownloader = new CheckSoundCloudIdDownloader(getApplicationContext());
            checkSoundCloudIdDownloader.delegate = this;

            // Download File
            try {
                // The request URL is the panel's test prefix with the candidate id appended. The
                // answer arrives in processSoundCloudOk or processSoundCloudNotCorrect.
                checkSoundCloudIdDownloader.execute( controlPanelJson.getUrlSoundCloudTest() + arraySoundCloudIds[indexSoundCloud]);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            // Update control panel local variables
            ControlPanelManager.updateControlPanel(getApplicationContext(), controlPanelJson);

            if ("android.intent.action.VIEW".equals(getIntent().getAction())) {
                playLocalFile();
            } else {

                // Start MainActivity
                Intent mainIntent = new Intent().setClass(this, MainActivity.class);
                startActivity(mainIntent);
                finish();
            }

        }

    }

    /**
     * Passes the opening intent's URI to PlayFileActivity under the "FILE" key and closes the
     * splash. getIntent().getData() must be non-null.
     */
    private void playLocalFile() {
        Bundle b = new Bundle();

        b.putString("FILE", getIntent().getData().toString());

        Intent playActivityIntent = new Intent(getApplicationContext(), PlayFileActivity.class);

        playActivityIntent.putExtras(b);

        startActivity(playActivityIntent);
        finish();

    }

    /**
     * The id that passed replaces the whole id list before the panel is saved.
     */
    @Override
    public void processSoundCloudOk(Object body) {

        // Replace actual SoundCloud ID with the ID Tested as OK
        controlPanelJson.setSoundCloudId(arraySoundCloudIds[indexSoundCloud]);

        // Update control panel local variables
        ControlPanelManager.updateControlPanel(getApplicationContext(), controlPanelJson);

        if ("android.intent.action.VIEW".equals(getIntent().getAction())) {
            playLocalFile();
        } else {

            // Start MainActivity
            Intent mainIntent = new Intent().setClass(this, MainActivity.class);
            startActivity(mainIntent);
            finish();
        }

    }

    /**
     * Moves to the next candidate. After the last one fails, it shows a notice, keeps the first id
     * and carries on as if that id had passed.
     */
    @Override
    public void processSoundCloudNotCorrect(Object body) {

        // Increase index of SoundCloud id Array, in order to test next SoundCloud id if exists
        indexSoundCloud++;

        // With 3 ids, the third failure makes the index 3 and ends the search.
        if (indexSoundCloud >= arraySoundCloudIds.length) {

            Toast.makeText(getApplicationContext(), getString(R.string.limitSoundCloud), Toast.LENGTH_LONG ).show();

            // We assume that first SoundCloud Id Array is correct, anyway limit is reached and its not working
            controlPanelJson.setSoundCloudId(arraySoundCloudIds[0]);

            // Update control panel local variables
            ControlPanelManager.updateControlPanel(getApplicationContext(), controlPanelJson);

            if ("android.intent.action.VIEW".equals(getIntent().getAction())) {
                playLocalFile();
            } else {

                // Start MainActivity
                Intent mainIntent = new Intent().setClass(this, MainActivity.class);
                startActivity(mainIntent);
                finish();
            }

        } else {

            // Try with next SoundCloud Id
            try {
                // Each try needs a new downloader, because an AsyncTask can be executed only once.
                checkSoundCloudIdDownloader = new CheckSoundCloudIdDownloader(getApplicationContext());
                checkSoundCloudIdDownloader.delegate = this;
                checkSoundCloudIdDownloader.execute(controlPanelJson.getUrlSoundCloudTest() + arraySoundCloudIds[indexSoundCloud]);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash cancels the pending start of MainActivity and ends the timer's thread
        if (timer != null) {
            timer.cancel();
        }
    }
}
