// Stand-in for StartApp's SDK: an interstitial that loads by StartAppSDK's rule and shows nothing.
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppAd extends Ad {

    public StartAppAd(Activity activity) {
    }

    public void loadAd(final AdEventListener listener) {
        StartAppSDK.load(() -> listener.onReceiveAd(this), () -> listener.onFailedToReceiveAd(this));
    }

    public void showAd() {
    }
}
