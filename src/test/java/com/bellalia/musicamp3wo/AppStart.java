/*
 * Starts the app the way a device launcher would and prints each screen it reaches. The stub
 * server is started first, before any activity is created. The launch intent comes from the
 * package manager. Its component class is then built through Robolectric. show prints the
 * activity's class name and title, the texts AppHost finds in its window, and what
 * AppHost.screenshot returns for it.
 */
package com.bellalia.musicamp3wo;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: the app from its launcher, with the stub server, up to its main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost.server();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.bellalia.musicamp3wo");
        // The class is loaded by name, so the test starts whichever activity the manifest marks as
        // launcher; asSubclass throws if that class is not an Activity.
        Activity splash = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class), launcher).setup().get();
        show(splash);
        // follow is handed the splash and returns the activity it leads to, which is printed the
        // same way.
        show(AppHost.follow(splash));
    }

    private static void show(Activity screen) throws Exception {
        System.out.println("== " + screen.getClass().getSimpleName() + " (" + screen.getTitle() + ")");
        System.out.print(AppHost.texts(screen.getWindow().getDecorView()));
        System.out.println("-> " + AppHost.screenshot(screen, screen.getClass().getSimpleName()));
    }
}
