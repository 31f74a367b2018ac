package com.bellalia.musicamp3wo.ads;

import android.app.Activity;
import android.view.View;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;
import com.startapp.android.publish.banner.BannerListener;

/**
 * Wraps StartApp ads. Both methods first initialize the SDK with the given ad unit. A banner view
 * is returned at once and reports a failed load to the delegate. An interstitial is loaded, then
 * shown as soon as it arrives, and a failed load is also reported to the delegate. Received ads
 * and clicks need no handling.
 */
public class AdStartappGenerator extends AdGenerator {

    private StartAppAd startAppAd;

    @Override
    public View generateBanner(Activity activity, String adUnit) {
        StartAppSDK.init(activity, adUnit, true);
        // The banner is returned before any ad arrives; the caller adds it to a layout and the
        // listener reports the outcome later.
        Banner startAppBanner = new Banner(activity);
        startAppBanner.setBannerListener(new BannerListener() {
            @Override
            public void onReceiveAd(View view) {

            }

            @Override
            public void onFailedToReceiveAd(View view) {
                // The delegate must already be set here, since it starts as null.
                delegate.onFailedLoadBannerError();
            }

            @Override
            public void onClick(View view) {

            }
        });
        return startAppBanner;
    }

    @Override
    public void showInterstitial(Activity activity, String adUnit) {
        StartAppSDK.init(activity, adUnit, true);
        // Kept in a field so the load listener can show this same instance once the ad arrives.
        startAppAd = new StartAppAd(activity);
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                startAppAd.showAd();
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                delegate.onFailedLoadInterstitialError();
            }
        });
    }

}
