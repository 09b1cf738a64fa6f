// Stand-in for Crashlytics' crash-reporting kit, a service that is not rebuilt here: it reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
