// Stand-in for StartApp's SDK (no ad service is reachable here): keeps the app id that loads check.
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppSDK {

    static String appId;

    /**
     * Only the id is kept; StartApp's init also uses the activity and returnAds.
     */
    public static void init(Activity activity, String appId, boolean returnAds) {
        StartAppSDK.appId = appId;
    }

    /**
     * A load succeeds when init was given a non-empty app id; the answer comes on the main thread.
     */
    public static void load(Runnable onSuccess, Runnable onFailure) {
        new android.os.Handler(android.os.Looper.getMainLooper())
                .post(appId != null && !appId.isEmpty() ? onSuccess : onFailure);
    }
}
