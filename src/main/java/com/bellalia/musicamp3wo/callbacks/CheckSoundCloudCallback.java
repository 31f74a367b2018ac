/*
 * CheckSoundCloudIdDownloader calls one of these with its result on the main thread.
 */
package com.bellalia.musicamp3wo.callbacks;

/**
 * Answer of a SoundCloud id test.
 */
public interface CheckSoundCloudCallback {

    void processSoundCloudOk(Object body);

    void processSoundCloudNotCorrect(Object body);
}
