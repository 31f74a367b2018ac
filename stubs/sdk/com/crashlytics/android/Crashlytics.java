// Stand-in for Crashlytics (crash reporting is not rebuilt here): the kit Fabric starts.
package com.crashlytics.android;

public class Crashlytics {
}
