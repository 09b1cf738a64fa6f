// Stand-in for Fabric, which starts Crashlytics' crash reporting: a service that is not rebuilt here.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {
    private static final Fabric instance = new Fabric();

    public static Fabric with(Context context, Crashlytics... kits) {
        return instance;
    }
}
