/*
 * Declares the View and Presenter for a settings screen built on one AppGeneralSettings object.
 * The View takes that object both to show settings and to show the player size list, and the
 * Presenter gets the three checkbox values as booleans and the size choice as an int.
 */
package floating.tube.player.bluebell.ui.contract;

import floating.tube.player.bluebell.model.AppGeneralSettings;

public interface SettingsContract {
    interface View extends BaseContract.BaseView {
        void loadData(AppGeneralSettings appGeneralSettings);

        void recreateUI();

        void showPrimaryColorPicker();

        void showAccentColorPicker();

        /**
         * Receives the whole AppGeneralSettings object, not only a size value.
         */
        void showPlayerSizeList(AppGeneralSettings appGeneralSettings);

        void showAboutUsDialog();

        void showEmailApp();
    }

    interface Presenter extends BaseContract.BasePresenter {
        void saveSettings();

        void onClickPrimaryColor();

        void onClickAccentColor();

        void onClickPopupPlayerSize();

        /**
         * Gets the checkbox value as a boolean argument, as do the next two handlers.
         */
        void onClickWifiOnlyCheckBox(boolean value);

        void onClickAutoPlayCheckBox(boolean value);

        void onClickDarkThemeCheckBox(boolean value);

        /**
         * The index is a plain int, and this interface puts no range on it.
         */
        void setPopupPlayerSize(int selectedIndex);

        void onClickAboutUs();

        void onClickFeedbackButton();
    }
}
