/*
 * Opens audio with the app through a VIEW intent on SplashActivity and checks the resulting
 * PlayFileActivity. A file URI plays with its file name as the title. The total and elapsed times
 * show as minutes and seconds. The seek bar moves playback, the play button pauses and resumes,
 * and destroying the screen releases the player. A content URI the player cannot play takes its
 * title from the content provider and leaves the loader showing.
 */
package com.bellalia.musicamp3wo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bellalia.musicamp3wo.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowContentResolver;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayFileTest {

    private PlayFileActivity open(String uri) throws Exception {
        AppHost.savePanel();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        return AppHost.follow(Robolectric.buildActivity(SplashActivity.class, view).setup().get());
    }

    @Test
    public void playsAFileOpenedWithTheApp() throws Exception {
        AppHost.playable(200000);
        PlayFileActivity player = open("file:///sdcard/Music/Song name.mp3");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        // The title is the last path segment without ".mp3", with its space kept.
        assertEquals("Song name", player.tvSongTitle.getText().toString());
        // 200000 ms is 200 seconds, which shows as 3:20.
        assertEquals("3:20", player.tvDuracionFin.getText().toString());
        assertTrue(player.mediaPlayer.isPlaying());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // About 2110 ms have passed, shown as 0:02, so partial seconds are dropped.
        assertEquals("0:02", player.tvDuracionInicio.getText().toString());

        player.seekBar.setProgress(50);
        // setProgress from code reports fromUser false, so the listener is called by hand with
        // true, as a drag would do it.
        shadowOf(player.seekBar).getOnSeekBarChangeListener().onProgressChanged(player.seekBar, 50, true);
        shadowOf(Looper.getMainLooper()).idle();
        // Progress 50 gives 100000 ms, half of 200000, so progress is read as a share of the
        // duration out of 100.
        assertEquals(100000, player.mediaPlayer.getCurrentPosition());

        player.buttonPlay.performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        player.buttonPlay.performClick();
        assertTrue(player.mediaPlayer.isPlaying());

        // Leaving the screen frees the player and ends the progress loop
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(player);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.mediaPlayer).getState());
        // No pending message with what 0 means the progress updates are no longer scheduled.
        assertFalse(player.mHandler.hasMessages(0));
    }

    @Test
    public void anUnplayableContentUriShowsItsNameWithTheLoaderUp() throws Exception {
        // The provider answers every query on the "media" authority with one row. Its single value
        // fills the first requested column, whatever the column is named.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(columns);
                cursor.addRow(new Object[]{"Other song.mp3"});
                return cursor;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        PlayFileActivity player = open("content://media/audio/7");
        // The name the provider gives, "Other song.mp3", shows without its extension.
        assertEquals("Other song", player.tvSongTitle.getText().toString());
        assertEquals(View.VISIBLE, player.progressBarLoading.getVisibility());
        assertEquals(View.INVISIBLE, player.buttonPlay.getVisibility());
    }
}
