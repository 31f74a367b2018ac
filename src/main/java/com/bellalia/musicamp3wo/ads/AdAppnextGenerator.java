/*
 * Shows Appnext interstitials. Each showInterstitial call creates a new Interstitial for the given
 * ad unit, starts loading it and shows it once loaded. Load errors go to the inherited delegate.
 * Banners are not supported.
 */
package com.bellalia.musicamp3wo.ads;

import android.app.Activity;
import android.view.View;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;

public class AdAppnextGenerator extends AdGenerator {

    private Interstitial interstitialAppnext;

    @Override
    public View generateBanner(Activity activity, String adUnit) {
        // Callers must not ask this generator for banners; it always throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public void showInterstitial(final Activity activity, String adUnit) {

        // Kept in a field so the loaded callback can call showAd on the same instance.
        interstitialAppnext = new Interstitial(activity, adUnit);
        interstitialAppnext.loadAd();
        interstitialAppnext.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded() {
                interstitialAppnext.showAd();
            }
        });
        interstitialAppnext.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String error) {
                // The delegate must be set before an error can arrive, since it starts as null.
                delegate.onFailedLoadInterstitialError();
            }
        });

    }

}
