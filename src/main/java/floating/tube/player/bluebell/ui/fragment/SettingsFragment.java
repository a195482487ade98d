/*
 * Shows the app settings as checkboxes and clickable rows and forwards each change to a
 * SettingsContract.Presenter, which pushes stored values back through loadData and asks for
 * dialogs through the other View methods. Status bar color, the color pickers and restarting the
 * activity are passed to the host activity through OnFragmentInteractionListener, captured in
 * onAttach. The presenter exists from onActivityCreated until onDestroy, and the handlers check
 * for it, so events outside that window are ignored. When ads are active an Admob banner is
 * requested and a StartApp banner is shown only if that request fails.
 */
package floating.tube.player.bluebell.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ShareCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.appthemeengine.Config;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.ads.Bluebell_Const;
import floating.tube.player.bluebell.model.AppGeneralSettings;
import floating.tube.player.bluebell.ui.contract.SettingsContract;
import floating.tube.player.bluebell.ui.presenter.SettingsPresenter;

public class SettingsFragment extends Fragment implements SettingsContract.View {

    public static final String TAG = SettingsFragment.class.getName();
    /**
     * Fixed subject, intent type and recipient for the feedback chooser built in showEmailApp.
     */
    private static final String FEEDBACK_EMAIL_SUBJECT = "Playback Video Player Feedback";
    private static final String EMAIL_INTENT_TYPE = "message/rfc822";
    private static final String FEEDBACK_EMAIL = "feedback@mail.example";

    // presentation layer
    private SettingsContract.Presenter mPresenter;

    // ui references
    private CheckBox mWifiOnlyCheckbox;
    private CheckBox autoPlayCheckBox;
    private CheckBox darkThemeCheckBox;
    private CheckBox coloredStatusbar;

    // event callbacks
    private OnFragmentInteractionListener mListener;

    private int DELAY_THEME_APPLY = 350;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    public SettingsFragment() {
        // required empty constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View mRootView = inflater.inflate(R.layout.fragment_settings, container, false);

        mWifiOnlyCheckbox = (CheckBox) mRootView.findViewById(R.id.wifiOnlyCheckbox);
        autoPlayCheckBox = (CheckBox) mRootView.findViewById(R.id.autoPlayCheckBox);
        darkThemeCheckBox = (CheckBox) mRootView.findViewById(R.id.darkThemeCheckBox);
        coloredStatusbar = (CheckBox) mRootView.findViewById(R.id.coloredStatusbarCheckBox);

        // Row clicks go to the presenter; before onActivityCreated it is still null and the click
        // is ignored.
        mRootView.findViewById(R.id.settingsPopupPlayerSize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onClickPopupPlayerSize();
                }
            }
        });

        mRootView.findViewById(R.id.settingsFeedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onClickFeedbackButton();
                }
            }
        });

        mRootView.findViewById(R.id.settingsAboutUs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onClickAboutUs();
                }
            }
        });

        mRootView.findViewById(R.id.settingsPrimaryColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onClickPrimaryColor();
                }
            }
        });

        mRootView.findViewById(R.id.settingsAcentColor).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onClickAccentColor();
                }
            }
        });


        // The StartApp banner starts hidden; the listener shows it only when the Admob request
        // fails and hides it again once Admob loads.
        if(Bluebell_Const.is_Ads_Active) {
            /* StartApp */
            final Banner startAppBanner = (Banner) mRootView.findViewById(R.id.startAppBanner01);
            /* Admob */
            RelativeLayout mAdView = (RelativeLayout) mRootView.findViewById(R.id.banner_container01);
            final AdView adView = new AdView(getActivity());
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(Bluebell_Const.ADMOB_BANNER_PUB_ID);

            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            adView.loadAd(adRequest);
            mAdView.addView(adView);

            startAppBanner.hideBanner();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    startAppBanner.hideBanner();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    startAppBanner.showBanner();
                }
            });
            /* End admob */
        }

        return mRootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host activity does not implement
        // OnFragmentInteractionListener, so attaching to any other activity fails at once.
        mListener = (SettingsFragment.OnFragmentInteractionListener) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter gets the application context rather than the activity.
        mPresenter = new SettingsPresenter(getActivity().getApplicationContext(), this);
        mPresenter.onStart();
    }

    @Override
    public void onDestroy() {
        // The listener is cleared only inside this check, together with the presenter, so a
        // non-null presenter always comes with a listener.
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter = null;
            mListener = null;
        }

        super.onDestroy();
    }

    @Override
    public void loadData(AppGeneralSettings settings) {
        // Listeners on these two boxes are removed before setChecked, so restoring stored values
        // does not fire them; the wifi and autoplay boxes have no listener on the first call, but
        // on a later call the ones set here are still attached when setChecked runs.
        coloredStatusbar.setOnCheckedChangeListener(null);
        darkThemeCheckBox.setOnCheckedChangeListener(null);

        mWifiOnlyCheckbox.setChecked(settings.isWifiOnlyPlay());
        darkThemeCheckBox.setChecked(settings.isDarkTheme());

        // The status bar box reads the theme engine's setting for the current theme key, not a
        // value from AppGeneralSettings.
        coloredStatusbar.setChecked(Config.coloredStatusBar(getActivity(), getATEKey(settings)));


        autoPlayCheckBox.setChecked(settings.isAutoPlay());

        // This box reports to the activity, not to the presenter.
        coloredStatusbar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (mListener != null) {
                    mListener.updateStatusBarColor(isChecked);
                }
            }
        });

        mWifiOnlyCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (mPresenter != null) {
                    mPresenter.onClickWifiOnlyCheckBox(isChecked);
                }
            }
        });

        autoPlayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (mPresenter != null) {
                    mPresenter.onClickAutoPlayCheckBox(isChecked);
                }
            }
        });


        darkThemeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (mPresenter != null) {
                    mPresenter.onClickDarkThemeCheckBox(isChecked);
                }
            }
        });
    }

    /**
     * Picks the theme engine key: the theme_dark string when dark theme is on, otherwise
     * theme_light.
     */
    private String getATEKey(AppGeneralSettings settings) {
        return settings.isDarkTheme() ? getString(R.string.theme_dark) : getString(R.string.theme_light);
    }

    @Override
    public void showPlayerSizeList(AppGeneralSettings settings) {
        // Preselects the stored size index; picking a row sets and saves it right away and shows a
        // warning toast.
        new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_title_popup_player_list)
                .items(R.array.popup_player_size_list)
                .itemsCallbackSingleChoice(settings.getPopupPlayerSizeSelectedIndex(),
                        new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                if (mPresenter != null) {
                                    mPresenter.setPopupPlayerSize(which);
                                    mPresenter.saveSettings();

                                    Toast.makeText(getActivity(), R.string.toast_settings_warning_msg, Toast.LENGTH_SHORT).show();
                                }
                                // Returns true even without a presenter, so the dialog accepts the
                                // pick though nothing is saved.
                                return true;
                            }
                        })
                .positiveText(R.string.dialog_button_ok)
                .negativeText(R.string.dialog_button_cancel)
                .show();
    }

    @Override
    public void showAboutUsDialog() {
        if (mPresenter != null) {
            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.dialog_title_about_us)
                    .setMessage(R.string.dialog_message_about_us)
                    .setPositiveButton(R.string.dialog_button_ok, null)
                    .create();
            dialog.show();
        }
    }

    @Override
    public void showEmailApp() {
        if (mPresenter != null) {
            // Opens a chooser for apps that handle message/rfc822, prefilled with the feedback
            // recipient and subject.
            ShareCompat.IntentBuilder.from(getActivity())
                    .setType(EMAIL_INTENT_TYPE)
                    .addEmailTo(FEEDBACK_EMAIL)
                    .setSubject(FEEDBACK_EMAIL_SUBJECT)
                    .setChooserTitle(R.string.dialog_title_email_intent)
                    .startChooser();
        }
    }

    @Override
    public void showPrimaryColorPicker() {


        if (mPresenter != null) {
            // No null check on mListener is needed here, since onDestroy clears it only when it
            // also clears the presenter.
            mListener.showPrimaryColorPicker();
        }
    }

    @Override
    public void showAccentColorPicker() {
        if (mPresenter != null) {
            mListener.showAccentColorPicker();
        }
    }

    @Override
    public void recreateUI() {
        if (mPresenter != null) {
            final String light = getString(R.string.theme_light);
            final String dark = getString(R.string.theme_dark);

            // Both light and dark keys are marked changed before the restart, not just the theme
            // currently in use.
            Config.markChanged(getActivity(), light);
            Config.markChanged(getActivity(), dark);

            if (mListener != null) {
                mListener.restartActivity();
            }
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the new state of the colored status bar checkbox each time it changes.
         */
        void updateStatusBarColor(boolean isChecked);

        void showPrimaryColorPicker();

        void showAccentColorPicker();

        /**
         * Called by recreateUI once both theme keys have been marked changed.
         */
        void restartActivity();
    }
}
