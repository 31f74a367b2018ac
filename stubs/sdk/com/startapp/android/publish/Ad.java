// Stand-in for StartApp's SDK: an ad.
package com.startapp.android.publish;

public class Ad {
}
