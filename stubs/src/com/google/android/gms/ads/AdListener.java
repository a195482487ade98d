// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener. The stand-in ads never
// load, so nothing calls these.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
