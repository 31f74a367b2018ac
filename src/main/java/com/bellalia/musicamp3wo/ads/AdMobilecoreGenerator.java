/*
 * Shows MobileCore interstitials. The SDK is initialized with the ad unit and debug logging on
 * each call, then the interstitial is shown at once. It never calls the delegate. Banners always
 * throw.
 */
package com.bellalia.musicamp3wo.ads;

import android.app.Activity;
import android.view.View;

import com.ironsource.mobilcore.MobileCore;

public class AdMobilecoreGenerator extends AdGenerator {

    @Override
    public View generateBanner(Activity activity, String adUnit) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void showInterstitial(Activity activity, String adUnit) {
        MobileCore.init(activity, adUnit, MobileCore.LOG_TYPE.DEBUG, MobileCore.AD_UNITS.INTERSTITIAL);
        // The null second argument means no listener, so load failures reach no caller here.
        MobileCore.showInterstitial(activity, null);
    }
}
