// Stand-in for the ads SDK's listener; the stand-in interstitial never closes an ad.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
