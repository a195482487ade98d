// Stand-in for Facebook Audience Network's com.facebook.ads.InterstitialAd: never loads an ad, so
// isAdLoaded() stays false and callers take their no-ad path.
package com.facebook.ads;

import android.content.Context;

public final class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
