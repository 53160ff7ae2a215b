// Stand-in for Facebook's Audience Network interstitial (an ad service, not served here): a load
// gives a loaded ad, which show uses up.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private final String placementId;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        loaded = true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        Log.i("FacebookInterstitialAd", "shown " + placementId);
        return true;
    }

    public void destroy() {
        loaded = false;
    }
}
