// Stand-in for the ad service's full-screen ad: no ad ever loads, so isLoaded is false.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String id) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    public boolean isLoaded() {
        // Always false; a real ad turns true once loaded.
        return false;
    }

    public void show() {
    }
}
