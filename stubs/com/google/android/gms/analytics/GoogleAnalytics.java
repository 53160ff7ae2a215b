// Stand-in for Google Analytics (an analytics service, not served here): trackers that log
// each hit instead of sending it.
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final Context context;
    private final Logger logger = new Logger();

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        // Google Analytics keeps one instance per process; this stub makes a new one whenever the
        // application context differs, as it does between Robolectric tests.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new GoogleAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    public Logger getLogger() {
        return logger;
    }

    /**
     * Reads the tracking id from the configuration: a string named ga_trackingId.
     */
    public Tracker newTracker(int configurationResId) {
        String trackingId = null;
        try {
            XmlResourceParser parser = context.getResources().getXml(configurationResId);
            boolean inTrackingId = false;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    inTrackingId = "ga_trackingId".equals(parser.getAttributeValue(null, "name"));
                } else if (event == XmlPullParser.TEXT && inTrackingId) {
                    trackingId = parser.getText().trim();
                }
            }
            parser.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Tracker(trackingId);
    }
}
