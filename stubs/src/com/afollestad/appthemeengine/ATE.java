// Stand-in for App Theme Engine's com.afollestad.appthemeengine.ATE: the entry to a key's Config
// and the tinting of single views with that key's colours.
package com.afollestad.appthemeengine;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.View;
import android.widget.ProgressBar;

public final class ATE {
    private ATE() {
    }

    public static Config config(Context context, String key) {
        return new Config(context, key);
    }

    /**
     * Progress bars take the accent colour; other views get the primary colour as background.
     */
    public static void themeView(Context context, View view, String key) {
        if (view instanceof ProgressBar) {
            if (Build.VERSION.SDK_INT >= 21) {
                ColorStateList accent = ColorStateList.valueOf(Config.accentColor(context, key));
                ((ProgressBar) view).setIndeterminateTintList(accent);
                ((ProgressBar) view).setProgressTintList(accent);
            }
        } else {
            view.setBackgroundColor(Config.primaryColor(context, key));
        }
    }
}
