// Stand-in for a Google Analytics tracker (an analytics service, not served here): each hit is
// written to the log under the tag "Tracker".
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> hit) {
        Log.i("Tracker", trackingId + " " + hit.get("category") + " / " + hit.get("action") + " / " + hit.get("label"));
    }
}
