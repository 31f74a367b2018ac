// Stand-in for StartApp's SDK: an empty banner view that loads by StartAppSDK's rule once it has a listener.
package com.startapp.android.publish.banner;

import android.app.Activity;
import android.view.View;

import com.startapp.android.publish.StartAppSDK;

public class Banner extends View {

    public Banner(Activity activity) {
        super(activity);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An empty slot as high as a banner
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (50 * getResources().getDisplayMetrics().density));
    }

    public void setBannerListener(final BannerListener listener) {
        StartAppSDK.load(() -> listener.onReceiveAd(this), () -> listener.onFailedToReceiveAd(this));
    }
}
