/*
 * Lets a screen react when an ad generator reports that a banner or an interstitial failed.
 */
package com.bellalia.musicamp3wo.callbacks;

/**
 * Told by the ad generators when a banner or an interstitial fails to load.
 */
public interface AdsOnLoadFailedCallback {

    void onFailedLoadBannerError();

    void onFailedLoadInterstitialError();
}
