/*
 * Base activity that sets up the app theme engine. On each creation it commits a light and a dark
 * theme config if either is not yet marked configured for the current version number. It then
 * reads the dark-theme preference, and getATEKey tells the engine which of the two configs to
 * apply. Subclasses must call setupToolbar before setupBackButton, because the back-button helpers
 * use the toolbar field that setupToolbar fills.
 */
package floating.tube.player.bluebell.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.afollestad.appthemeengine.ATE;
import com.afollestad.appthemeengine.ATEActivity;

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.util.AppPreference;

public abstract class BaseActivity extends ATEActivity {
    /**
     * Both configs are committed only when isConfigured reports them missing for this version
     * number.
     */
    private static final int ATE_CONFIG_VERSION = 1;

    private boolean isDarkTheme;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!ATE.config(this, getString(R.string.theme_light)).isConfigured(ATE_CONFIG_VERSION)) {
            ATE.config(this, getString(R.string.theme_light))
                    .activityTheme(R.style.AppThemeLight)
                    .primaryColorRes(R.color.colorPrimary)
                    .accentColorRes(R.color.colorAccent)
                    .coloredNavigationBar(false)
                    .coloredStatusBar(true)
                    .autoGeneratePrimaryDark(true)
                    .commit();
        }

        if (!ATE.config(this, getString(R.string.theme_dark)).isConfigured(ATE_CONFIG_VERSION)) {
            ATE.config(this, getString(R.string.theme_dark))
                    .activityTheme(R.style.AppThemeDark)
                    .primaryColorRes(R.color.colorPrimaryDarkTheme)
                    .accentColorRes(R.color.colorAccentDarkTheme)
                    .coloredNavigationBar(false)
                    .autoGeneratePrimaryDark(true)
                    .coloredStatusBar(true)
                    .commit();
        }
        // This is read before super.onCreate so getATEKey already returns the chosen theme while
        // the superclass creation runs.
        isDarkTheme = new AppPreference(getApplicationContext()).getGeneralSettings().isDarkTheme();

        super.onCreate(savedInstanceState);
    }

    void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    /**
     * This throws a NullPointerException if setupToolbar has not run first, because toolbar is
     * still null.
     */
    void setupBackButton() {
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new NavigationClickListener());
    }

    void setupBackButton(int iconRes) {
        setupBackButton();
        // The icon is set after the shared setup, so the given icon replaces the one shown for the
        // up button.
        toolbar.setNavigationIcon(iconRes);
    }

    @Override
    public final String getATEKey() {
        // This method is final, so every subclass uses this key. It picks the dark config only
        // when the preference read in onCreate is set.
        return isDarkTheme ? getString(R.string.theme_dark) : getString(R.string.theme_light);
    }

    /**
     * Routes toolbar navigation taps through onBackPressed, so they act like the system back
     * button.
     */
    class NavigationClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    }
}
