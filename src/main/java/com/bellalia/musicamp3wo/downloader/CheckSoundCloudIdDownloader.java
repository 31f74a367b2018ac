/*
 * Tests a SoundCloud client id off the main thread: the task is run with the test URL. The body of
 * an HTTP 200 goes to processSoundCloudOk, while any other answer or a failed request goes to
 * processSoundCloudNotCorrect.
 */
package com.bellalia.musicamp3wo.downloader;

import android.content.Context;
import android.os.AsyncTask;

import com.bellalia.musicamp3wo.callbacks.CheckSoundCloudCallback;
import com.bellalia.musicamp3wo.util.Util;

/**
 * Requests a SoundCloud URL with one id: an HTTP 200 means the id works.
 */
public class CheckSoundCloudIdDownloader extends AsyncTask<String, Void, String> {

    /**
     * Must be set before the task finishes, since onPostExecute calls it without a check.
     */
    public CheckSoundCloudCallback delegate = null;
    private Context context;

    public CheckSoundCloudIdDownloader(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... urls) {
        // Only the first URL passed to execute is fetched.
        return Util.downloadUrl(urls[0]);
    }

    @Override
    protected void onPostExecute(String body) {
        if (body != null) {
            delegate.processSoundCloudOk(body);
        } else {
            delegate.processSoundCloudNotCorrect(null);
        }
    }
}
