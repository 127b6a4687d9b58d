/*
 * Stand-in for Google Mobile Ads' full-screen ad (not the real SDK): there is no network, so
 * loadAd leaves it loaded at once, and show only logs under the tag "Ads".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        Log.i("Ads", "interstitial requested");
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.i("Ads", "interstitial shown");
    }
}
