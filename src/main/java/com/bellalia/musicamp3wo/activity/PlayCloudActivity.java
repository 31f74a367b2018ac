/*
 * Plays a JSON list of songs from the screen's bundle in order over the network. indexSong marks
 * the one current song, which the player, the screen and the notification all share.
 * initializeMusicPlayer parses the list and sets up a MediaPlayer: its prepared listener starts
 * playback, and its completion listener moves on through playNext. Each playSong resets the
 * player, loads the URL asynchronously and refreshes the title and the notification. The
 * notification's buttons send broadcasts to notificationReceiver, registered in onCreate and
 * unregistered in onDestroy, and the static instance lets a new list stop the previous screen's
 * playback.
 */
package com.bellalia.musicamp3wo.activity;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.bellalia.musicamp3wo.R;
import com.bellalia.musicamp3wo.entity.SongEntity;
import com.bellalia.musicamp3wo.util.Constants;
import com.bellalia.musicamp3wo.util.FavManager;
import com.bellalia.musicamp3wo.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Streams the songs of the Constants.JSON_SONGS list one after another, with a notification to
 * play, pause and skip, and a button to keep the song as a favourite or to download it.
 */
public class PlayCloudActivity extends PlayFileActivity {

    /**
     * One fixed id, so each song's notification replaces the previous one instead of stacking.
     */
    static final int NOTIFICATION_ID = 151202151;
    private static final String CHANNEL_ID = "player";

    /**
     * The screen whose player started last; onDestroy clears it only when called on that same
     * screen.
     */
    private static PlayCloudActivity instance;

    /**
     * Set in initializeMusicPlayer; every method that reads indexSong indexes into it, so it must
     * be set and hold that index by the time they run.
     */
    private List<SongEntity> listSongs;
    /**
     * Position in listSongs of the song loaded now; it starts at the first song and only playNext
     * moves it.
     */
    private int indexSong = 0;

    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The play button toggles, so it is only pressed when the state must change
            if (NOTIFY_NEXT.equals(intent.getAction())) {
                // When the list is over, playNext returns false and nothing changes.
                playNext();
            } else if (NOTIFY_PLAY.equals(intent.getAction()) != mediaPlayer.isPlaying()) {
                // Example: play while paused gives true != false, so the button is clicked and
                // playback resumes; play while playing gives true != true, so nothing happens;
                // pause while playing gives false != true and clicks; pause while paused does
                // nothing.
                buttonPlay.performClick();
            }
        }
    };

    public static PlayCloudActivity getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(NOTIFY_PLAY);
        filter.addAction(NOTIFY_PAUSE);
        filter.addAction(NOTIFY_NEXT);
        // RECEIVER_NOT_EXPORTED accepts only broadcasts from this app, which is what getAction's
        // package-bound intents are.
        registerReceiver(notificationReceiver, filter, RECEIVER_NOT_EXPORTED);

        buttonDownload.setVisibility(View.VISIBLE);
        buttonDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listSongs must already be filled, so initializeMusicPlayer has to have run
                // before the first click.
                SongEntity song = listSongs.get(indexSong);
                if (isDownloader()) {
                    downloadSong(song);
                } else if (FavManager.isFav(getApplicationContext(), song)) {
                    FavManager.removeFav(getApplicationContext(), song);
                } else {
                    FavManager.addFav(getApplicationContext(), song);
                }
                // Redraws the title and, in player mode, the heart icon, so it matches the
                // favourite state just changed.
                setSongTitle();
            }
        });

        if (controlPanelJson != null) {
            // Without a saved panel there are no ad settings, so no interstitial is shown.
            showInterstitial(controlPanelJson.getInterstitialType(), controlPanelJson.getInterstitialId());
        }
    }

    @Override
    protected void initializeMusicPlayer() {
        // A new list takes the place of the one playing
        if (instance != null) {
            // Stops the earlier screen's player so the previous list does not keep playing under
            // this one.
            instance.stopService();
        }
        instance = this;

        // The TypeToken tells Gson that the list holds SongEntity objects rather than generic
        // maps.
        listSongs = new Gson().fromJson(bundle.getString(Constants.JSON_SONGS), new TypeToken<List<SongEntity>>() {}.getType());
        mediaPlayer = new MediaPlayer();
        // The song starts only here, once prepareAsync has finished, and the loading spinner is
        // swapped for the pause button at the same moment.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                progressBarLoading.setVisibility(View.INVISIBLE);
                buttonPlay.setVisibility(View.VISIBLE);
                buttonPlay.setImageResource(R.drawable.ic_pause_white_48dp);
                tvDuracionFin.setText(Util.convertirMilisegundosEnMinutos(mp.getDuration()));
                mp.start();
                updateProgressBar();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                // After the last song the button goes back to the play icon instead.
                if (!playNext()) {
                    buttonPlay.setImageResource(R.drawable.ic_play_arrow_white_48dp);
                }
            }
        });
        playSong();
    }

    private void playSong() {
        SongEntity song = listSongs.get(indexSong);
        progressBarLoading.setVisibility(View.VISIBLE);
        // The play button stays hidden until onPrepared shows it again, so it cannot be pressed
        // while the player is still preparing.
        buttonPlay.setVisibility(View.INVISIBLE);

        // SoundCloud streams need the panel's client id
        String url = song.getSongUrl();
        // Goear URLs and every URL played without a panel are used as they are. Example:
        // "…/stream" becomes "…/stream?client_id=" followed by the panel's soundCloudId.
        if (controlPanelJson != null && !controlPanelJson.useGoear()) {
            url += "?client_id=" + controlPanelJson.getSoundCloudId();
        }
        try {
            // reset returns the player to its idle state, the only state in which setDataSource is
            // allowed, so one MediaPlayer can load song after song.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The title and the notification change right away, before the song is ready.
        setSongTitle();
        showNotification(song);
    }

    /**
     * Plays the next song of the list; false when this one is the last.
     */
    private boolean playNext() {
        // Example: with three songs and indexSong 2, 3 >= 3, so the list is over and false is
        // returned.
        if (indexSong + 1 >= listSongs.size()) {
            return false;
        }
        indexSong++;
        playSong();
        return true;
    }

    @Override
    protected void setSongTitle() {
        SongEntity song = listSongs.get(indexSong);
        tvSongTitle.setText(song.getSongTitle());
        tvSongArtist.setText(song.getSongArtist());
        // In downloader mode the button's icon is left as it is.
        if (!isDownloader()) {
            buttonDownload.setImageResource(FavManager.isFav(getApplicationContext(), song)
                    ? R.drawable.ic_favorite_white_36dp : R.drawable.ic_favorite_border_white_36dp);
        }
    }

    /**
     * A missing panel counts as downloader mode, as in MainActivity.
     */
    private boolean isDownloader() {
        // Any other value, null included, means player mode.
        return controlPanelJson == null || "DOWNLOADER".equals(controlPanelJson.getPlayerOrDownloader());
    }

    private void downloadSong(SongEntity song) {
        // The bare song URL is used here, without the client id that playSong adds.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(song.getSongUrl()));
        request.setTitle(song.getSongTitle());
        // The title becomes the file name: a song titled "Song" is saved as Song.mp3 in the public
        // Music folder.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC, song.getSongTitle() + ".mp3");
        // The system shows the download's progress and keeps a notice once it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
    }

    private void showNotification(SongEntity song) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists adds no second channel, so this can run for
        // every song.
        notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_play_arrow_white_48dp)
                .setContentTitle(song.getSongTitle())
                .setContentText(song.getSongArtist())
                .addAction(R.drawable.ic_play_arrow_white_48dp, getString(R.string.play), getAction(NOTIFY_PLAY))
                .addAction(R.drawable.ic_pause_white_48dp, getString(R.string.pause), getAction(NOTIFY_PAUSE))
                .addAction(R.drawable.ic_play_arrow_white_48dp, getString(R.string.next), getAction(NOTIFY_NEXT))
                .build();
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    private PendingIntent getAction(String action) {
        // All three share request code 0, but their intents differ in action, so each button gets
        // its own PendingIntent. setPackage keeps the broadcast inside this app, where the
        // non-exported receiver can get it.
        return PendingIntent.getBroadcast(this, 0, new Intent(action).setPackage(getPackageName()),
                PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Stops the playback; PlayFileActivity calls it when a local file is opened.
     */
    public void stopService() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        buttonPlay.setImageResource(R.drawable.ic_play_arrow_white_48dp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(notificationReceiver);
        // A newer screen may already have replaced instance, and only the screen still held there
        // clears it.
        if (instance == this) {
            instance = null;
        }
    }
}
