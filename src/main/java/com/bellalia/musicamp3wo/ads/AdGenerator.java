/*
 * Base type for the ad network wrappers: each one builds a banner view and shows interstitials for
 * an ad unit, and reports load failures to delegate.
 */
package com.bellalia.musicamp3wo.ads;

import android.app.Activity;
import android.view.View;

import com.bellalia.musicamp3wo.callbacks.AdsOnLoadFailedCallback;

public abstract class AdGenerator {

    public abstract View generateBanner(Activity activity, String adUnit);

    public abstract void showInterstitial(Activity activity, String adUnit);

    /**
     * Starts as null; subclasses call it on load failures, so it must be set first.
     */
    public AdsOnLoadFailedCallback delegate = null;
}
