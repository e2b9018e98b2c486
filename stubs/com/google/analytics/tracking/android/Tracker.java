// Stand-in for Google Analytics v2's com.google.analytics.tracking.android.Tracker: a plain tracker
// that only logs the events sent.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

    private static final String TAG = "Tracker";

    Tracker() {
    }

    public void sendEvent(String category, String action, String label, Long value) {
        Log.d(TAG, "sendEvent " + category + " / " + action + " / " + label + " / " + value);
    }
}
