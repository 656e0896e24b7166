// Stand-in for Fabric Crashlytics (com.crashlytics.sdk.android), which no registry here serves:
// the two calls the app makes, written to the Android log instead of a crash-report server.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
    private Crashlytics() {
    }

    public static void log(String msg) {
        Log.i("Crashlytics", msg);
    }

    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", throwable);
    }
}
