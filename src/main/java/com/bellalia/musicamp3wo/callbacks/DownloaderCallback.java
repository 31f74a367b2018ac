/*
 * Callbacks of the downloaders. Results arrive as Object, so an implementation casts each one to
 * the type it expects, such as String for the panel.
 */
package com.bellalia.musicamp3wo.callbacks;

/**
 * Receives what the downloaders fetched.
 */
public interface DownloaderCallback {

    void processUrlCoverFinish(Object obj);

    void processUrlSoundCloudFinish(Object soundCloudUrl);

    void processCoverFinish(Object coverBitmap);

    /**
     * The control panel's body as a String, or null when the download failed.
     */
    void processControlPanelFinish(Object json);
}
