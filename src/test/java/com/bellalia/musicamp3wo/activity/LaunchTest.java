/*
 * Drives the start from the launcher intent through SplashActivity to MainActivity and checks
 * which SoundCloud client id ends up in the saved control panel. Each test rewrites the panel text
 * held by AppHost.server() before launching, so the app receives the edited panel. The outcomes
 * asserted are: the first id that passes is kept; the first id is kept along with the limit toast
 * when none passes; a panel with useGoear true keeps the list untouched; and with no network the
 * start waits at least three seconds and saves no panel.
 */
package com.bellalia.musicamp3wo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.bellalia.musicamp3wo.AppHost;
import com.bellalia.musicamp3wo.R;
import com.bellalia.musicamp3wo.util.ControlPanelManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private MainActivity launch() throws Exception {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The splash is built with the real launcher intent, and whatever follow returns is taken
        // as the MainActivity.
        return AppHost.follow(Robolectric.buildActivity(SplashActivity.class, launcher).setup().get());
    }

    @Test
    public void firstLaunchKeepsTheFirstIdThatPasses() throws Exception {
        // a1b2c3d4 is StubServer.CLIENT_ID, the only id its API accepts. Here it sits between a
        // refused id and one after it, so the result shows the ids are tried in order and the
        // search stops at the first pass.
        AppHost.server().controlPanel = AppHost.server().controlPanel.replace("0expired0,a1b2c3d4", "bad,a1b2c3d4,other");
        MainActivity main = launch();
        assertEquals("a1b2c3d4", ControlPanelManager.getControlPanel(context).getSoundCloudId());
        assertTrue(AppHost.texts(main.getWindow().getDecorView()).contains("Prueba Radio Bellalia"));
    }

    @Test
    public void everyIdFailingKeepsTheFirst() throws Exception {
        AppHost.server().controlPanel = AppHost.server().controlPanel.replace("0expired0,a1b2c3d4", "bad1,bad2");
        launch();
        assertEquals(context.getString(R.string.limitSoundCloud), ShadowToast.getTextOfLatestToast());
        // With bad1 and bad2 both refused, the first entry of the list is stored, not the whole
        // comma-separated text.
        assertEquals("bad1", ControlPanelManager.getControlPanel(context).getSoundCloudId());
    }

    @Test
    public void goearPanelSkipsTheIdTest() throws Exception {
        AppHost.server().controlPanel = AppHost.server().controlPanel.replace("\"useGoear\": false", "\"useGoear\": true");
        launch();
        // The stored value is the full list as written in the panel, so with Goear on no single id
        // is picked.
        assertEquals("0expired0,a1b2c3d4", ControlPanelManager.getControlPanel(context).getSoundCloudId());
    }

    @Test
    public void offlineWaitsAndOpensTheMainScreen() throws Exception {
        AppHost.server();
        // A null active network makes the device report no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        long start = System.currentTimeMillis();
        launch();
        // System.currentTimeMillis measures real elapsed time, so the test itself takes at least
        // three seconds.
        assertTrue(System.currentTimeMillis() - start >= 3000);
        assertNull(ControlPanelManager.getControlPanel(context));
    }
}
