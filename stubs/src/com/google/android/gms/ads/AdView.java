// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdView: an empty banner view that
// never loads an ad, so it takes no room in its container.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoading() {
        // Always false here, whereas the real view returns true while a request is in progress.
        return false;
    }
}
