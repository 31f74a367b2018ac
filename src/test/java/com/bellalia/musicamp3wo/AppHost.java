/*
 * Test helpers that drive the app under Robolectric. server starts one StubServer for the whole
 * run and restores its control panel on each call. savePanel puts that panel, with chosen edits,
 * into the preferences as the app would after a download. await runs the main looper until a
 * condition holds, follow turns an activity's last start request into a live screen, and playable
 * sets what every MediaPlayer reports. texts, withText and screenshot inspect what a screen shows.
 */
package com.bellalia.musicamp3wo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.bellalia.musicamp3wo.entity.ControlPanelJson;
import com.bellalia.musicamp3wo.util.ControlPanelManager;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The host's part of a run: the stub server, the main thread, the next screen, what a screen shows.
 */
public class AppHost {

    /**
     * Static, so every test shares the one started server.
     */
    private static StubServer server;

    /**
     * The stub server, with the control panel of stubs/ again.
     */
    public static StubServer server() throws IOException {
        // The stubs.dir system property picks the folder, "stubs" by default.
        File stubs = new File(System.getProperty("stubs.dir", "stubs"));
        if (server == null) {
            server = new StubServer(stubs);
            server.start();
        }
        // A fresh StubServer built from the same folder supplies its controlPanel, so changes one
        // test made to the running server's panel do not reach the next test.
        server.controlPanel = new StubServer(stubs).controlPanel;
        return server;
    }

    /**
     * Saves the panel of stubs/, as a launch leaves it, with each text in pairs replaced by the next.
     */
    public static ControlPanelJson savePanel(String... pairs) throws IOException {
        String json = server().controlPanel;
        // pairs is read two at a time, so it must have an even length. Example:
        // savePanel("PLAYER", "DOWNLOADER") changes every "PLAYER" in the text.
        for (int i = 0; i < pairs.length; i += 2) {
            json = json.replace(pairs[i], pairs[i + 1]);
        }
        ControlPanelJson panel = new Gson().fromJson(json, ControlPanelJson.class);
        // Set after parsing, so the client id is the stub server's whatever the panel text says.
        panel.setSoundCloudId(StubServer.CLIENT_ID);
        // Saved through ControlPanelManager, where GodActivity.onCreate will read it.
        ControlPanelManager.updateControlPanel(RuntimeEnvironment.getApplication(), panel);
        return panel;
    }

    /**
     * Runs the main thread until the condition holds, for 10 s at most.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Example: 500 rounds of 20 ms make the 10 s. Idling the main looper each round runs the
        // callbacks posted by background work, such as AsyncTask results.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more, so a condition met in the last round still passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /**
     * Starts the screen that the activity asked for, as the phone would.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) throws Exception {
        // Peeking leaves the intent queued for the next line to take.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class named in the intent is loaded by name; the caller's T must match it, or the
        // cast fails where the result is used.
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup runs the new screen through create, start and resume and makes it visible.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The phone's player: every source plays for the given time, prepared after 10 ms.
     */
    public static void playable(int duration) {
        // The source is ignored, so any URL plays for duration ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(duration, 10));
    }

    /**
     * The texts of the screen's visible views, one a line.
     */
    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        // An invisible view also hides all its children, since it returns before visiting them.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        // Depth-first, in child order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /**
     * The first visible view under root that shows the text.
     */
    public static View withText(View root, String text) {
        // contentEquals compares the characters only, so styled text matches too.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View view = withText(((ViewGroup) root).getChildAt(i), text);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /**
     * Draws the screen into target/NAME.png.
     */
    public static File screenshot(Activity activity, String name) throws IOException {
        View view = activity.getWindow().getDecorView();
        // The decor view must already be laid out, since a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        // The target folder must exist, because FileOutputStream does not create it.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
