// Stand-in for App Theme Engine's com.afollestad.appthemeengine.ATEActivity: an AppCompatActivity
// that takes its theme and colours from the Config of getATEKey(), and recreates itself on resume
// when Config.markChanged was called for that key after it was created.
package com.afollestad.appthemeengine;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public abstract class ATEActivity extends AppCompatActivity {
    private int changeCountAtCreate;

    public abstract String getATEKey();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String key = getATEKey();
        int theme = Config.activityTheme(this, key);
        if (theme != 0) {
            setTheme(theme);
        }
        changeCountAtCreate = Config.changeCount(this, key);
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Config.coloredStatusBar(this, key)
                    ? Config.primaryColorDark(this, key) : Color.BLACK);
            if (Config.coloredNavigationBar(this, key)) {
                getWindow().setNavigationBarColor(Config.primaryColor(this, key));
            }
        }
    }

    /**
     * Subclasses set their toolbar up in onCreate, so the action bar is coloured after it.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(
                    new ColorDrawable(Config.primaryColor(this, getATEKey())));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Config.changeCount(this, getATEKey()) != changeCountAtCreate) {
            recreate();
        }
    }
}
