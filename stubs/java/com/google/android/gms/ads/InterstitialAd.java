// Stand-in for the ad SDK's InterstitialAd (ad services are not rebuilt): it never has an ad, so
// show() does nothing. No network.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Unlike the SDK, requests nothing.
     */
    public void loadAd(AdRequest request) {
    }

    public void show() {
    }
}
