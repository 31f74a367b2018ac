/*
 * Plays one local audio file named by the intent's "FILE" extra, showing its title, elapsed and
 * total time and a seek bar. onCreate looks up the views first, then builds the player, then sets
 * the title, because the player listeners and the title code write into those views. The prepared
 * listener starts playback and mUpdateTimeTask, which reposts itself on mHandler every 100 ms to
 * move the seek bar and the start-time label. The play button pauses by removing that runnable and
 * resumes by posting it again, and onDestroy removes it before releasing the player.
 */
package com.bellalia.musicamp3wo.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bellalia.musicamp3wo.R;
import com.bellalia.musicamp3wo.util.Util;

import java.io.File;

public class PlayFileActivity extends GodActivity {


    public static final String NOTIFY_PLAY = "com.bellalia.musicamp3wo.play";
    public static final String NOTIFY_PAUSE = "com.bellalia.musicamp3wo.pause";
    public static final String NOTIFY_NEXT = "com.bellalia.musicamp3wo.next";

    protected SeekBar seekBar;
    protected ProgressBar progressBarLoading;
    protected ImageButton buttonDownload;
    protected ImageButton buttonPlay;
    protected TextView tvDuracionInicio;
    protected TextView tvDuracionFin;
    protected TextView tvSongArtist;
    protected TextView tvSongTitle;

    protected MediaPlayer mediaPlayer;
    protected Bundle bundle;
    protected RelativeLayout relativeLayoutPlayer;

    /**
     * Created with the activity on the main thread, so the runnables posted to it run on the UI
     * thread and may touch the views directly.
     */
    protected Handler mHandler = new Handler();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_play_song);
        bundle = getIntent().getExtras();
        ImageView imageViewNinja = (ImageView) findViewById(R.id.imageViewNinja);
        imageViewNinja.setBackgroundColor(getResources().getColor(colorBarId));

        // initializeMusicPlayer's listeners and setSongTitle write into views that initializeViews
        // looks up, so this call has to come first.
        initializeViews();
        initializeMusicPlayer();
        setSongTitle();

        setTheme();
    }

    /**
     * Permite inicializar todas las vistas que contiene el layout.
     */
    private void initializeViews() {
        // The spinner stays visible, and the play button hidden, until the prepared listener swaps
        // them.
        progressBarLoading = (ProgressBar) findViewById(R.id.progressBarLoadAd);
        progressBarLoading.setVisibility(View.VISIBLE);

        relativeLayoutPlayer = (RelativeLayout) findViewById(R.id.relativeLayoutPlayer);

        buttonDownload = (ImageButton) findViewById(R.id.buttonFav);
        buttonDownload.setImageResource(R.drawable.ic_cloud_download_white_36dp);
        buttonDownload.setVisibility(View.INVISIBLE);

        tvDuracionInicio = (TextView) findViewById(R.id.tvTimeSongStart);
        tvDuracionFin = (TextView) findViewById(R.id.tvTimeSongEnd);
        tvDuracionFin.setTypeface(customFont);
        tvDuracionInicio.setTypeface(customFont);

        tvSongArtist = (TextView) findViewById(R.id.tvSongArtist);
        tvSongTitle = (TextView) findViewById(R.id.tvSongTitle);
        tvSongArtist.setTypeface(customFont);
        tvSongTitle.setTypeface(customFont);


        buttonPlay = (ImageButton) findViewById(R.id.buttonPlay);
        buttonPlay.setVisibility(View.INVISIBLE);
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // While playing, the progress loop is removed before pausing so the seek bar
                // stops. Otherwise playback resumes, the icon switches to pause and the loop is
                // posted again; an exception from start is only logged.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    //Si el mediaplayer esta inicializado y está reproduciendo la cancion le paso el PAUSE
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    mediaPlayer.pause();
                    buttonPlay.setImageResource(R.drawable.ic_play_arrow_white_48dp);
                } else {

                    try {
                        mediaPlayer.start();
                        buttonPlay.setImageResource(R.drawable.ic_pause_white_48dp);
                        updateProgressBar();
                    } catch (Exception e) {
                        Log.d("ERROR AL LEER FICHERO", e.getMessage());
                    }
                }
            }
        });

        seekBar = (SeekBar) findViewById(R.id.seekProgresBar);

        // The bar works in percent, 0 to 100, not in milliseconds; mUpdateTimeTask and the
        // listener below convert between the two.
        seekBar.setProgress(0);
        seekBar.setMax(100);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // The updates from mUpdateTimeTask also fire this callback with fromUser false,
                // and those must not seek. Example: a duration of 200000 ms and progress 25 give
                // seekTo(50000).
                if (fromUser) {
                    int progressActual = seekBar.getProgress();
                    progressActual = (mediaPlayer.getDuration() * progressActual) / 100;
                    mediaPlayer.seekTo(progressActual);
                }

            }
        });
    }

    /**
     * Este metodo es la implementación del progresBar utilizado para calcular en que porcentaje vamos
     * con la reproducción de la canción de manera dinámica cada décima de segundo.
     *
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {

            try {

                // If getDuration, getCurrentPosition or setProgress throws, the repost is not
                // reached and the loop ends, with the exception swallowed by the empty catch.
                long totalDuration = mediaPlayer.getDuration();
                long currentDuration = mediaPlayer.getCurrentPosition();

                int progress = (int) getProgressPercentage(currentDuration, totalDuration);

                seekBar.setProgress(progress);
                // Running this thread after 100 milliseconds
                mHandler.postDelayed(this, 100);
                // The label only advances while audio plays, so after a pause it keeps the last
                // time shown.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        tvDuracionInicio.setText(Util.convertirMilisegundosEnMinutos(mediaPlayer.getCurrentPosition()));
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Function to get Progress percentage
     *
     * @param currentDuration
     * @param totalDuration
     */
    protected int getProgressPercentage(long currentDuration, long totalDuration) {
        // Both times are cut to whole seconds first, so 45300 ms of 180000 ms gives 45 / 180 * 100
        // = 25. A total under one second makes the divisor 0; intValue then turns the NaN from 0/0
        // into 0 and an infinite result into Integer.MAX_VALUE.
        Double percentage = (double) 0;

        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);

        // calculating percentage
        percentage = (((double) currentSeconds) / totalSeconds) * 100;

        // return percentage
        return percentage.intValue();
    }


    public void updateProgressBar() {
        // The first tick runs 100 ms later and each tick schedules the next. Posting again while a
        // chain is pending adds another copy; removeCallbacks(mUpdateTimeTask) clears all of them.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }


    private void setTheme() {
        // Only the player layout is coloured here. A value with no case, such as "RED" or the "-1"
        // that SettingsActivity treats as unset, keeps the layout's own background.
        String theme = Util.readPreferences(getApplicationContext(), "theme");

        switch (theme) {
            case "AMBER":
                relativeLayoutPlayer.setBackgroundColor(getResources().getColor(R.color.action_bar_player_color_amber));
                break;

            case "INDIGO":
                relativeLayoutPlayer.setBackgroundColor(getResources().getColor(R.color.action_bar_player_color_indigo));
                break;

            case "BLUEGRAY":
                relativeLayoutPlayer.setBackgroundColor(getResources().getColor(R.color.action_bar_player_color_blue_gray));
                break;

            case "PINK":
                relativeLayoutPlayer.setBackgroundColor(getResources().getColor(R.color.action_bar_player_color_pink));
                break;

            case "GREENSEA":
                relativeLayoutPlayer.setBackgroundColor(getResources().getColor(R.color.action_bar_player_color_green_sea));
                break;

            case "DARKGRAY":
                relativeLayoutPlayer.setBackgroundColor(getResources().getColor(R.color.action_bar_player_color_gray));
                break;


        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // The icon is reset to play, so the next tap on the button resumes from the paused
        // position.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            buttonPlay.setImageResource(R.drawable.ic_play_arrow_white_48dp);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The progress loop ends and the player is freed with the screen
        mHandler.removeCallbacks(mUpdateTimeTask);
        // stop() is called only on a playing player, but release() runs in both cases; after it
        // the player must not be used again.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }


    protected void initializeMusicPlayer() {

        // The steps below replace this instance: with the result of create() on the URI, or with a
        // fresh unprepared MediaPlayer when create() returns null or anything throws. So
        // mediaPlayer is never null after this method.
        mediaPlayer = new MediaPlayer();


        try {
            Uri uri = Uri.parse(bundle.getString("FILE"));
            mediaPlayer = MediaPlayer.create(this, uri);
            // MediaPlayer.create devuelve null si no puede abrir el fichero
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer = new MediaPlayer();
        }


        try {
            // Stops the service held by PlayCloudActivity and cancels its notification. Any
            // exception is printed and setup carries on, so the local file can still be loaded.
            PlayCloudActivity.getInstance().stopService();
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(PlayCloudActivity.NOTIFICATION_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Once prepared, the button shows pause, the total time is written and playback plus the
        // progress loop start; errors are only printed.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                try {
                    progressBarLoading.setVisibility(View.INVISIBLE);
                    buttonPlay.setVisibility(View.VISIBLE);
                    buttonPlay.setImageResource(R.drawable.ic_pause_white_48dp);
                    tvDuracionFin.setText(Util.convertirMilisegundosEnMinutos(mp.getDuration()));
                    mp.start();

                    updateProgressBar();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                // Only the icon changes on completion; the progress loop is not removed here.
                buttonPlay.setImageResource(R.drawable.ic_play_arrow_white_48dp);
            }
        });


    }

    protected void setSongTitle() {

        String uriString = Uri.parse(bundle.getString("FILE")).toString();
        String fileName = "Unkown song";
        if (uriString.startsWith("content:/")) {
            Uri uri = Uri.parse(uriString);

            String[] proj = {MediaStore.Files.FileColumns.DISPLAY_NAME};
            Cursor metaCursor = getContentResolver().query(uri, proj, null, null, null);
            if (metaCursor != null) {
                try {
                    if (metaCursor.moveToFirst()) {
                        fileName = metaCursor.getString(0);
                    }
                } finally {
                    metaCursor.close();
                }
            }
        } else {
            File file = new File(uriString);
            fileName = file.getName();
        }

        // Removes every ".mp3" case-sensitively, so "/sdcard/Music/song.mp3" shows "song" while
        // "SONG.MP3" is left as is.
        fileName = fileName.replace(".mp3", "");
        tvSongTitle.setText(fileName);

    }
}
