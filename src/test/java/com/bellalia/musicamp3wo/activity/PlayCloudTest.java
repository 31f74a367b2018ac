/*
 * Plays SoundCloud songs in PlayCloudActivity from a Gson list under Constants.JSON_SONGS. The
 * first song streams with the panel's client id added, and the player moves to the next song after
 * the first ends. The download button keeps favourites or queues a DownloadManager request,
 * depending on the panel's mode. The notification's actions pause, play and skip. Opening a local
 * file in PlayFileActivity stops the stream and removes the notification.
 */
package com.bellalia.musicamp3wo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bellalia.musicamp3wo.AppHost;
import com.bellalia.musicamp3wo.R;
import com.bellalia.musicamp3wo.entity.SongEntity;
import com.bellalia.musicamp3wo.util.Constants;
import com.bellalia.musicamp3wo.util.FavManager;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlayCloudTest {

    /**
     * Both songs use StubServer's stream URL form for ids 101 and 104, and FavsTest shares them.
     */
    static final SongEntity RAIN = new SongEntity("Summer Rain", "Lucia Beats", "15230", "", "http://api.soundcloud.com/tracks/101/stream");
    static final SongEntity ROAD = new SongEntity("Lonely Road", "Lucia Beats", "530", "", "http://api.soundcloud.com/tracks/104/stream");

    private PlayCloudActivity play(SongEntity... songs) {
        // The test waits 1100 ms and then expects the second title, so this value must stay below
        // that wait.
        AppHost.playable(1000);
        Intent intent = new Intent().putExtra(Constants.JSON_SONGS, new Gson().toJson(Arrays.asList(songs)));
        PlayCloudActivity player = Robolectric.buildActivity(PlayCloudActivity.class, intent).setup().get();
        // The short idle runs the callbacks posted while the player prepares and starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return player;
    }

    @Test
    public void playsTheListOnToItsNextSong() throws Exception {
        AppHost.savePanel();
        PlayCloudActivity player = play(RAIN, ROAD);
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals("Summer Rain", player.tvSongTitle.getText().toString());
        // The source is the song URL with "?client_id=a1b2c3d4" appended, the id the saved panel
        // keeps; toDataSource builds the key ShadowMediaPlayer compares.
        assertEquals(DataSource.toDataSource(RAIN.getSongUrl() + "?client_id=a1b2c3d4"), shadowOf(player.mediaPlayer).getDataSource());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("Lonely Road", player.tvSongTitle.getText().toString());
        assertTrue(player.mediaPlayer.isPlaying());
    }

    @Test
    public void buttonKeepsFavouritesOrDownloadsByMode() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppHost.savePanel();
        PlayCloudActivity player = play(RAIN);
        // In the default panel mode the button toggles the favourite. The first click stores RAIN
        // and switches to the filled heart, and the second click removes it.
        player.buttonDownload.performClick();
        assertEquals(Arrays.asList(RAIN), FavManager.getFavs(context));
        assertEquals(R.drawable.ic_favorite_white_36dp, shadowOf(player.buttonDownload.getDrawable()).getCreatedFromResId());
        player.buttonDownload.performClick();
        assertTrue(FavManager.getFavs(context).isEmpty());

        // In downloader mode the same button queues a download instead of changing favourites.
        AppHost.savePanel("PLAYER", "DOWNLOADER");
        player = play(RAIN);
        player.buttonDownload.performClick();
        DownloadManager downloads = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The request's URI is the bare song URL, without the client id that playback adds.
        assertEquals(RAIN.getSongUrl(), shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        assertTrue(FavManager.getFavs(context).isEmpty());
    }

    @Test
    public void notificationActionsAndALocalFileStopIt() throws Exception {
        PlayCloudActivity player = play(RAIN, ROAD);
        NotificationManager notifications = (NotificationManager) player.getSystemService(Context.NOTIFICATION_SERVICE);
        // The three actions index as play, pause and next, as the sends below show.
        Notification.Action[] actions = shadowOf(notifications).getNotification(PlayCloudActivity.NOTIFICATION_ID).actions;

        actions[1].actionIntent.send();
        // send only queues the broadcast; idling the main looper delivers it before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.mediaPlayer.isPlaying());
        actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.mediaPlayer.isPlaying());
        actions[2].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Lonely Road", player.tvSongTitle.getText().toString());
        assertTrue(player.mediaPlayer.isPlaying());

        // setup alone must stop the stream and cancel the notification, because the checks run
        // with no idle in between.
        Robolectric.buildActivity(PlayFileActivity.class, new Intent().putExtra("FILE", "file:///sdcard/a.mp3")).setup();
        assertFalse(player.mediaPlayer.isPlaying());
        assertNull(shadowOf(notifications).getNotification(PlayCloudActivity.NOTIFICATION_ID));
    }
}
