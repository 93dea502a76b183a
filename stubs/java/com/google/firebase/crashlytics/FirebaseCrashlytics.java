/*
 * Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics): the SDK and its
 * crash-report service are not served here. Only the members the app calls; reports go to the
 * Android log.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    public void recordException(Throwable throwable) {
        log(Log.getStackTraceString(throwable));
    }
}
