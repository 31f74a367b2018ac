/*
 * Caches the control panel in the preferences under two keys, the panel's JSON and the time it was
 * saved in milliseconds. Both keys read "-1" until the first save. isUpdateNeeded checks the age,
 * updateControlPanel writes both keys, and getControlPanel parses the saved JSON.
 */
package com.bellalia.musicamp3wo.util;

import android.content.Context;

import com.bellalia.musicamp3wo.entity.ControlPanelJson;
import com.google.gson.Gson;

/**
 * Keeps the control panel in the preferences, with the time it was saved.
 */
public class ControlPanelManager {

    private static final String CONTROL_PANEL = "controlPanel";
    private static final String CONTROL_PANEL_DATE = "controlPanelDate";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, small enough to be worked out in int before widening to
     * long.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000;

    /**
     * True when no panel is saved or the saved one is over a day old.
     */
    public static boolean isUpdateNeeded(Context context) {
        String date = Util.readPreferences(context, CONTROL_PANEL_DATE);
        // Example: saved at 1,000 and read at 86,401,001 gives 86,400,001 > 86,400,000, so an
        // update is needed. The stored text must be a number, which updateControlPanel writes.
        return date.equals("-1") || System.currentTimeMillis() - Long.parseLong(date) > ONE_DAY;
    }

    /**
     * Saves the panel with the time; a null panel saves nothing.
     */
    public static void updateControlPanel(Context context, ControlPanelJson controlPanelJson) {
        if (controlPanelJson != null) {
            Util.savePreferences(context, CONTROL_PANEL, new Gson().toJson(controlPanelJson));
            // The time is written after the panel, so it is only saved once the panel is.
            Util.savePreferences(context, CONTROL_PANEL_DATE, String.valueOf(System.currentTimeMillis()));
        }
    }

    /**
     * The saved panel, or null while none is saved.
     */
    public static ControlPanelJson getControlPanel(Context context) {
        String json = Util.readPreferences(context, CONTROL_PANEL);
        return json.equals("-1") ? null : new Gson().fromJson(json, ControlPanelJson.class);
    }
}
