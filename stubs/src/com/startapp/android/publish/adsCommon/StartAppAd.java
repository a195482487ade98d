// Stand-in for StartApp's com.startapp.android.publish.adsCommon.StartAppAd: no splash, no ads.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public final class StartAppAd {
    private StartAppAd() {
    }

    public static void disableSplash() {
    }

    public static void showAd(Context context) {
    }
}
