// Stand-in for Facebook Audience Network's com.facebook.ads.AdView: an empty banner view (the app
// only declares fields of this type).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public final class AdView extends View {
    public AdView(Context context) {
        super(context);
    }
}
