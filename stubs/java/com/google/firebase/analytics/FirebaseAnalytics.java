/*
 * Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics): the SDK and its
 * analytics service are not served here. Only the members the app calls; nothing is recorded.
 */
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void setUserId(String id) {
    }
}
