// Stand-in for Appnext's SDK: told when an ad has loaded.
package com.appnext.core.callbacks;

public interface OnAdLoaded {

    void adLoaded();
}
