// Stand-in for StartApp's com.startapp.android.publish.ads.banner.Banner: an empty view of the
// layouts that never loads an ad; showBanner and hideBanner only switch its visibility.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {
    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showBanner() {
        setVisibility(VISIBLE);
    }

    public void hideBanner() {
        setVisibility(GONE);
    }
}
