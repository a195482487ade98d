/*
 * Backs the settings screen with one AppGeneralSettings object loaded from AppPreference in
 * onStart. Checkbox handlers change that object and save it at once, while the player-size choice
 * is only stored in memory until saveSettings is called. Because the settings object and
 * preference are created in onStart, every handler that touches them requires onStart to have run
 * with a view attached.
 */
package floating.tube.player.bluebell.ui.presenter;

import android.content.Context;

import floating.tube.player.bluebell.model.AppGeneralSettings;
import floating.tube.player.bluebell.ui.contract.SettingsContract;
import floating.tube.player.bluebell.util.AppPreference;

public class SettingsPresenter implements SettingsContract.Presenter {

    private final Context context;
    private SettingsContract.View view;

    private AppPreference appPreference;
    /**
     * Null until onStart runs with a non-null view.
     */
    private AppGeneralSettings appGeneralSettings;

    public SettingsPresenter(Context context, SettingsContract.View view) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void onStart() {
        if (view != null) {
            // Preferences are read fresh on each onStart, so changes saved elsewhere appear when
            // the screen restarts.
            appPreference = new AppPreference(context);
            appGeneralSettings = appPreference.getGeneralSettings();
            view.loadData(appGeneralSettings);
        }
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    @Override
    public void onClickWifiOnlyCheckBox(boolean isChecked) {
        appGeneralSettings.setWifiOnlyPlay(isChecked);
        saveSettings();
    }

    @Override
    public void onClickPopupPlayerSize() {
        if (view != null) {
            view.showPlayerSizeList(appGeneralSettings);
        }
    }

    @Override
    public void setPopupPlayerSize(int selectedIndex) {
        // Not persisted here; the caller has to call saveSettings to keep the choice.
        appGeneralSettings.setPopupPlayerSizeSelectedIndex(selectedIndex);
    }

    @Override
    public void saveSettings() {
        appPreference.setGeneralSettings(appGeneralSettings).apply();
    }

    @Override
    public void onClickFeedbackButton() {
        if (view != null) {
            view.showEmailApp();
        }
    }

    @Override
    public void onClickAboutUs() {
        if (view != null) {
            view.showAboutUsDialog();
        }
    }

    @Override
    public void onClickPrimaryColor() {
        if (view != null) {
            view.showPrimaryColorPicker();
        }
    }

    @Override
    public void onClickAccentColor() {
        if (view != null) {
            view.showAccentColorPicker();
        }
    }

    @Override
    public void onClickAutoPlayCheckBox(boolean isChecked) {
        appGeneralSettings.setAutoPlay(isChecked);
        saveSettings();
    }

    @Override
    public void onClickDarkThemeCheckBox(boolean isChecked) {
        appGeneralSettings.setDarkTheme(isChecked);
        // Saved before recreateUI so the stored dark-theme value is already updated when the view
        // is rebuilt.
        saveSettings();
        if (view != null) {
            view.recreateUI();
        }
    }
}
