/*
 * Fetches the control panel's URL in the background with Util.downloadUrl and passes the raw text
 * to processControlPanelFinish on the main thread. It does no parsing of its own.
 */
package com.bellalia.musicamp3wo.downloader;

import android.content.Context;
import android.os.AsyncTask;

import com.bellalia.musicamp3wo.callbacks.DownloaderCallback;
import com.bellalia.musicamp3wo.util.Util;

/**
 * Downloads the control panel and hands its body, or null on a failure, to the delegate.
 */
public class ControlPanelDownloader extends AsyncTask<String, Void, String> {

    public DownloaderCallback delegate = null;
    private Context context;

    public ControlPanelDownloader(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... urls) {
        // Only the first URL passed to execute is fetched.
        return Util.downloadUrl(urls[0]);
    }

    @Override
    protected void onPostExecute(String json) {
        delegate.processControlPanelFinish(json);
    }
}
