// Stand-in for Appnext's SDK (no ad service is reachable here): an interstitial that loads when it
// has a placement id, answers on the main thread, and shows nothing.
package com.appnext.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;

public class Interstitial {

    private final String placementId;
    private OnAdLoaded onAdLoaded;
    private OnAdError onAdError;

    /**
     * The activity is ignored here; Appnext's Interstitial uses it as the context to load and show
     * the ad.
     */
    public Interstitial(Activity activity, String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId != null && !placementId.isEmpty()) {
                if (onAdLoaded != null) onAdLoaded.adLoaded();
            } else if (onAdError != null) {
                onAdError.adError("No placement id");
            }
        });
    }

    public void setOnAdLoadedCallback(OnAdLoaded onAdLoaded) {
        this.onAdLoaded = onAdLoaded;
    }

    public void setOnAdErrorCallback(OnAdError onAdError) {
        this.onAdError = onAdError;
    }

    public void showAd() {
    }
}
