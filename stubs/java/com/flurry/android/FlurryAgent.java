/*
 * Turns each reported event into one logcat line and does nothing else with it.
 */
package com.flurry.android;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Flurry analytics SDK, which can't be had here: it sends nothing and only logs
 * each event that the app reports.
 */
public final class FlurryAgent {

    private FlurryAgent() {
    }

    public static void onEvent(String eventId, Map<String, String> parameters) {
        Log.i("FlurryAgent", eventId + " " + parameters);
    }
}
