// Stand-in for the ads SDK's interstitial: there is no ad network here, so no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        // Always false, unlike SDK.
        return false;
    }

    public void setAdListener(AdListener listener) {
    }

    public void show() {
    }
}
