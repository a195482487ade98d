/*
 * Runs the main screen, built from a bottom TabLayout whose tabs swap fragments inside one
 * container, a toolbar search box, and the theme callbacks that come from the settings fragment.
 * onCreate builds the toolbar and tabs, gets or creates a MainActivityState holding the active
 * fragment tag and tab position, and prepares interstitial ads when ads are enabled. Tab changes
 * go through showFragment, which hides the previous fragment, shows or adds the new one and
 * updates that state. Theme changes commit the new config and call restartActivity, which hands
 * the state to a fresh instance so the same tab reopens. Every resume checks the draw-over-apps
 * permission, and a search submission may show an interstitial before opening SearchActivity.
 */
package floating.tube.player.bluebell.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import angtrim.com.fivestarslibrary.FiveStarsDialog;
import angtrim.com.fivestarslibrary.NegativeReviewListener;

import com.afollestad.appthemeengine.ATE;
import com.afollestad.appthemeengine.Config;
import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.ads.AdActivityFirst;
import floating.tube.player.bluebell.ads.Bluebell_Const;
import floating.tube.player.bluebell.model.MainActivityState;
import floating.tube.player.bluebell.model.youtube.category.CategoryItem;
import floating.tube.player.bluebell.net.NetworkUtil;
import floating.tube.player.bluebell.service.ChatHeadService;
import floating.tube.player.bluebell.ui.fragment.CategoryFragment;
import floating.tube.player.bluebell.ui.fragment.GenresListFragment;
import floating.tube.player.bluebell.ui.fragment.MyAccountFragment;
import floating.tube.player.bluebell.ui.fragment.NewFragment;
import floating.tube.player.bluebell.ui.fragment.PopularFragment;
import floating.tube.player.bluebell.ui.fragment.SettingsFragment;

public class MainActivity extends BaseActivity implements PopularFragment.OnListFragmentInteractionListener,
        TabLayout.OnTabSelectedListener, GenresListFragment.OnFragmentInteractionListener, MyAccountFragment.OnFragmentInteractionListener, CategoryFragment.OnListFragmentInteractionListener, SettingsFragment.OnFragmentInteractionListener, ColorChooserDialog.ColorCallback, SearchView.OnQueryTextListener {

    /**
     * One key serves both as the intent extra from getNewActivityIntent and as the
     * saved-instance-state entry, so setupTabs can read the state from whichever source is
     * present.
     */
    private static final String ARG_ACTIVITY_STATE = "arg_activity_state";

    private static final int MAX_TABS = 5;
    private static final int TAB_START_INDEX = 0;
    /**
     * Positions match the order in which setupTabs adds tabs and getTabView assigns icons;
     * onTabSelected and the restore switch in setupTabs map the same numbers to fragments.
     */
    private static final int TAB_POPULAR = TAB_START_INDEX;
    private static final int TAB_CATEGORIES = TAB_START_INDEX + 1;
    private static final int TAB_MY_ACCOUNT = TAB_START_INDEX + 2;
    private static final int TAB_SETTINGS = TAB_START_INDEX + 3;
    private static final int TAB_GENRES = TAB_START_INDEX + 4;

    /**
     * Passed with the overlay settings screen; after the user returns, onResume runs
     * verifyPermissions again, so the prompt comes back while the permission is still missing.
     */
    private static final int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 101;

    public static final String GOOGLE_API_KEY = "YOUR_GOOGLE_API_KEY";

    /**
     * Assigned in showFragment each time it runs.
     */
    FragmentManager fragmentManager;

    /**
     * Holds the active fragment tag and tab position; showFragment writes it, onSaveInstanceState
     * saves it, and restartActivity passes it to the next instance.
     */
    private MainActivityState mainActivityState;
    /**
     * Set only by restartActivity so that finish adds the fade for theme restarts; finish clears
     * it again.
     */
    private boolean isRecreating = false;
    /**
     * Kept so showRequestOverlayPermissionDialog does not stack a second dialog on each resume,
     * and so onDestroy can dismiss a dialog that is still showing.
     */
    private AlertDialog overlayPermissionDialog;
    /**
     * Captured in onCreateOptionsMenu; each search path collapses it after opening SearchActivity.
     */
    private MenuItem searchViewMenuItem;
    /**
     * setupTabs first looks these up by tag, so after recreation the instances restored by the
     * FragmentManager are reused rather than duplicated.
     */
    private Fragment popularFragment;
    private Fragment genresListFragment;
    private Fragment myAccountFragment;
    private Fragment categoryFragment;
    private Fragment settingsFragment;

    private com.google.android.gms.ads.InterstitialAd admobInterstitialAd;
    private int AD_ID;
    /**
     * Static, so it is shared by all MainActivity instances, and each new submission overwrites
     * the previous query.
     */
    private static String pendingSearchQuery;
    private InterstitialAd interstitialAd;

    private LinearLayout mAdView;
    private Banner startAppBanner;
    private AdView adView;

    /**
     * Plain launch intent: with no state extra, onCreate treats it as a fresh start and setupTabs
     * opens the popular tab.
     */
    public static Intent getNewActivityIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    /**
     * Used by restartActivity; the extra restores the tab in setupTabs and also keeps onCreate
     * from showing the rating dialog.
     */
    public static Intent getNewActivityIntent(Context context, MainActivityState mainActivityState) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(ARG_ACTIVITY_STATE, mainActivityState);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        setupToolbar();
        // Must run before anything reads mainActivityState, because this is where it is assigned.
        setupTabs(savedInstanceState);
        // Counted once per launch: not when recreated, nor when restartActivity starts it again.
        if (savedInstanceState == null && !getIntent().hasExtra(ARG_ACTIVITY_STATE)) {
            showRatingDialog();
        }
        getSupportActionBar().setTitle("");
        getSupportActionBar().setIcon(R.drawable.topbar_logo);
        // Fullscreen hides the system status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Created even when ads are off, but only loaded under the ads flag; the dismiss listener
        // reloads it so that another ad is ready.
        interstitialAd = new InterstitialAd(this, Bluebell_Const.FB_INTRESTITIAL_AD_PUB_ID2);

        if (Bluebell_Const.is_Ads_Active) {
            interstitialAd.loadAd();
            try {
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        interstitialAd.loadAd();
                    }
                });
            } catch (Exception e) {
            }
        }
        // The AdMob interstitial drives the search flow: showAd shows it, and its close listener
        // then opens SearchActivity and requests the next ad.
        admobInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        if (Bluebell_Const.is_Ads_Active) {
            try {
                admobInterstitialAd.setAdUnitId(Bluebell_Const.ADMOB_INTRESTITIAL_AD_PUB_ID2);
                admobInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // pendingSearchQuery was stored by showAd just before show(), because this
                        // listener has no other way to get the submitted text.
                        startActivity(SearchActivity.getNewActivityIntent(MainActivity.this, pendingSearchQuery));
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        MenuItemCompat.collapseActionView(searchViewMenuItem);
                        // Without this, isLoaded would stay false after the first display and
                        // every later search would skip the interstitial.
                        requestNewInterstitial();
                    }

                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                    }
                });
                // First load; until it completes, showAd finds nothing loaded and opens the search
                // directly.
                requestNewInterstitial();

            } catch (Exception e) {
                Log.d("ERROR", e.toString());
            }
        }
    }

    /**
     * Loads a new request into the single AdMob interstitial; it is called once at startup and
     * again after each close.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        admobInterstitialAd.loadAd(adRequest);
    }

    /**
     * Rating prompt from the five-stars library: showAfter(2) lets the library decide, from its
     * stored count of calls, when the prompt actually appears, and low ratings, judged against
     * setUpperBound(3), go to the negative-review listener instead of the store page.
     */
    private void showRatingDialog() {
        new FiveStarsDialog(this, "https://play.google.com/store/apps/details?id=com.videoplayback.floatingplayer")
                .setRateText(getString(R.string.rate_dialog_message))
                .setTitle(getString(R.string.rate_dialog_title))
                .setForceMode(false)
                .setUpperBound(3)
                .setNegativeReviewListener(new NegativeReviewListener() {
                    @Override
                    public void onNegativeReview(int i) {
                        showFeedbackDialog();
                    }
                })
                .showAfter(2);
    }

    /**
     * Non-cancelable dialog that offers to compose feedback; building and showing it is wrapped in
     * a catch, so any failure there just leaves no dialog.
     */
    private void showFeedbackDialog() {
        try {
            AlertDialog.Builder dialog =
                    new AlertDialog.Builder(this);
            dialog.setCancelable(false);
            dialog.setTitle(getString(R.string.rate_dialog_title));
            dialog.setMessage(getString(R.string.rate_dialog_feedback_text));
            dialog.setPositiveButton(R.string.dialog_button_open_settings, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    sendIntent.setType("plain/text");
                    // The explicit class name sends this intent only to the Gmail compose screen.
                    sendIntent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
                    sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
                    startActivity(sendIntent);
                }
            })
                    .setNegativeButton(R.string.dialog_button_exit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            dialog.create();
            dialog.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        // Dismissed before the window is destroyed, because a dialog still showing at that point
        // would leak its window.
        if (overlayPermissionDialog != null && overlayPermissionDialog.isShowing()) {
            overlayPermissionDialog.dismiss();
            overlayPermissionDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onColorSelection(@NonNull ColorChooserDialog dialog, @ColorInt int selectedColor) {

        // Colours are written to the ATE config under the key from getATEKey, and commit persists
        // them before the restart reads them back.
        Config config = ATE.config(this, getATEKey());
        // The dialog's title resource shows which picker produced the colour, since
        // showPrimaryColorPicker and showAccentColorPicker build dialogs with different titles;
        // any other title changes nothing but still commits and restarts.
        switch (dialog.getTitle()) {
            case R.string.dialog_title_pick_accent_color:
                config.accentColor(selectedColor);
                break;
            case R.string.dialog_title_pick_primary_color:
                config.primaryColor(selectedColor);
                break;
        }
        config.commit();

        // Restarting re-themes every view with the committed colours, and the current tab survives
        // through mainActivityState.
        restartActivity();
    }

    @Override
    public void onColorChooserDismissed(@NonNull ColorChooserDialog dialog) {

    }

    @Override
    public void finish() {
        super.finish();
        // The fade is used only for restarts from restartActivity, and it has to follow
        // super.finish so that it replaces the exit animation.
        if (isRecreating) {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
        isRecreating = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the overlay settings screen, so the
        // prompt keeps coming back until the permission is granted.
        verifyPermissions();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu);

        // The item is stored so the search paths can collapse it later, and this activity becomes
        // the query listener so that submissions reach onQueryTextSubmit.
        searchViewMenuItem = menu.findItem(R.id.search);
        ((SearchView) MenuItemCompat.getActionView(searchViewMenuItem)).setOnQueryTextListener(this);

        return true;
    }

    private void verifyPermissions() {
        // Drawing over other apps became a runtime setting only in API 23; on older versions it is
        // granted at install, so there is nothing to check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(MainActivity.this)) {
                showRequestOverlayPermissionDialog();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void showRequestOverlayPermissionDialog() {
        // Skipped while a dialog is already visible, because onResume calls this on each resume
        // while the permission is missing.
        if (overlayPermissionDialog == null || !overlayPermissionDialog.isShowing()) {
            AlertDialog.Builder dialog =
                    new AlertDialog.Builder(MainActivity.this);
            // Not cancelable: the user must either open settings or exit the activity.
            dialog.setCancelable(false);
            dialog.setTitle(R.string.dialog_title_overlay_permission);
            dialog.setMessage(String.format("%s %s", getString(R.string.app_name),
                                            getString(R.string.dialog_desc_overlay_permission)));
            dialog.setPositiveButton(R.string.dialog_button_open_settings, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The package: URI opens this app's own overlay setting directly instead of
                    // the list of all apps.
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                                      Uri.parse("package:" + getPackageName())),
                                           ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
                }
            })
                    .setNegativeButton(R.string.dialog_button_exit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MainActivity.this.finish();
                        }
                    });
            overlayPermissionDialog = dialog.create();
            overlayPermissionDialog.show();
        }
    }

    /**
     * Switches the visible fragment with hide/show rather than replace, so each tab's fragment
     * keeps its view and state. Example: on the popular tab, choosing position 2 hides the
     * fragment tagged PopularFragment.TAG, adds myAccountFragment under MyAccountFragment.TAG on
     * the first visit (or shows it on later visits), then records that tag and 2 in
     * mainActivityState.
     */
    private void showFragment(Fragment fragment, String fragmentTag, int position) {

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // A fresh state has an empty tag on the first call, so there is nothing to hide yet.
        if (!TextUtils.isEmpty(mainActivityState.getActiveFragmentTag())) {
            Fragment lastFragment = fragmentManager.findFragmentByTag(mainActivityState.getActiveFragmentTag());
            if (lastFragment != null) {
                fragmentTransaction.hide(lastFragment);
            }
        }

        // Adding with a tag on the first visit is what lets setupTabs find the fragment again with
        // findFragmentByTag after recreation.
        if (fragment.isAdded()) {
            fragmentTransaction.show(fragment);
        } else {
            fragmentTransaction.add(R.id.contentContainer, fragment, fragmentTag);
        }

        // commit only schedules the transaction; the state below records the new tag and position
        // right away.
        fragmentTransaction.commit();

        mainActivityState.setActiveFragmentTag(fragmentTag);
        mainActivityState.setPosition(position);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // setupTabs restores this on recreation.
        outState.putParcelable(ARG_ACTIVITY_STATE, mainActivityState);
    }

    /**
     * Builds the tabs, resolves the four tab fragments and decides what to show. A fresh launch
     * shows the popular tab, a restart carrying a state extra selects the saved tab and shows its
     * fragment, and recreation from a bundle only reselects the tab.
     */
    private void setupTabs(Bundle savedInstanceState) {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Creates four tabs, positions 0 to 3, in the order getTabView assigns their icons.
        for (int i = 0; i < 4; i++) {
            tabLayout.addTab(tabLayout.newTab().setCustomView(getTabView(i)));
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        popularFragment = fragmentManager.findFragmentByTag(PopularFragment.TAG);
        if (popularFragment == null) {
            popularFragment = PopularFragment.newInstance();
        }

        // The categories tab is backed by NewFragment, which is found and shown under
        // NewFragment.TAG.
        categoryFragment = fragmentManager.findFragmentByTag(NewFragment.TAG);
        if (categoryFragment == null) {
            categoryFragment = NewFragment.newInstance();
        }

        myAccountFragment = fragmentManager.findFragmentByTag(MyAccountFragment.TAG);
        if (myAccountFragment == null) {
            myAccountFragment = MyAccountFragment.newInstance();
        }

        settingsFragment = fragmentManager.findFragmentByTag(SettingsFragment.TAG);
        if (settingsFragment == null) {
            settingsFragment = SettingsFragment.newInstance();
        }

        if (savedInstanceState == null) {
            // A restart passes the state through the intent; a plain launch has none, so a new
            // MainActivityState is made instead.
            mainActivityState = getIntent().getParcelableExtra(ARG_ACTIVITY_STATE);
            if (mainActivityState == null) {
                mainActivityState = new MainActivityState();
            }

            // An empty tag means no fragment has been shown yet, so the else branch falls back to
            // the popular tab.
            if (!TextUtils.isEmpty(mainActivityState.getActiveFragmentTag())) {
                // getTabAt returns null for a position that has no tab, which is why the result is
                // checked.
                TabLayout.Tab tab = tabLayout.getTabAt(mainActivityState.getPosition());
                if (tab != null) {
                    tab.select();
                }

                switch (mainActivityState.getPosition()) {
                    case TAB_POPULAR:
                        showFragment(popularFragment, PopularFragment.TAG, TAB_POPULAR);
                        break;

                    case TAB_CATEGORIES:
                        showFragment(categoryFragment, NewFragment.TAG, TAB_CATEGORIES);
                        break;

                    case TAB_MY_ACCOUNT:
                        showFragment(myAccountFragment, MyAccountFragment.TAG, TAB_MY_ACCOUNT);
                        break;

                    case TAB_SETTINGS:
                        showFragment(settingsFragment, SettingsFragment.TAG, TAB_SETTINGS);
                        break;

                    case TAB_GENRES:
                        break;
                }
            } else {
                showFragment(popularFragment, PopularFragment.TAG, TAB_POPULAR);
            }
        } else {
            // On recreation the FragmentManager has already restored the fragments with their
            // hidden or shown flags, so only the tab highlight needs restoring, and showFragment
            // is not called.
            mainActivityState = savedInstanceState.getParcelable(ARG_ACTIVITY_STATE);
            TabLayout.Tab tab = tabLayout.getTabAt(mainActivityState.getPosition());
            if (tab != null) {
                tab.select();
            }
        }

        // Attached last, so the tab.select() calls above do not fire onTabSelected and show a
        // fragment a second time.
        tabLayout.addOnTabSelectedListener(this);
    }

    /**
     * Inflates one custom tab layout and fills its icon and label by position; a position with no
     * case keeps the layout's defaults.
     */
    private View getTabView(int position) {
        View view = View.inflate(this, R.layout.customtab, null);

        ImageView icon = (ImageView) view.findViewById(R.id.tabicon);
        TextView tv = (TextView) view.findViewById(R.id.tabtext);
        switch (position) {
            case TAB_POPULAR:
                icon.setImageResource(R.drawable.drawable_popular);
                tv.setText(getString(R.string.bottom_nav_popular));
                break;

            case TAB_CATEGORIES:
                icon.setImageResource(R.drawable.drawable_category);
                tv.setText(getString(R.string.bottom_nav_categories));
                break;

            case TAB_MY_ACCOUNT:
                icon.setImageResource(R.drawable.drawable_my_videos);
                tv.setText(getString(R.string.bottom_nav_my_account));
                break;

            case TAB_SETTINGS:
                icon.setImageResource(R.drawable.drawable_settings);
                tv.setText(R.string.bottom_nav_settings);
                break;
        }
        return view;
    }

    @Override
    public void onListFragmentInteraction(CategoryItem categoryItem) {
        // A category tap opens CategorisedActivity with the item's id and snippet title.
        Intent intent = CategorisedActivity.getNewActivityIntent(this, categoryItem.getId(), categoryItem.getSnippet().getTitle());
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Mirrors the restore switch in setupTabs, passing each fragment with its tag and position
        // to showFragment.
        switch (tab.getPosition()) {
            case TAB_POPULAR:
                showFragment(popularFragment, PopularFragment.TAG, TAB_POPULAR);
                break;

            case TAB_CATEGORIES:
                showFragment(categoryFragment, NewFragment.TAG, TAB_CATEGORIES);
                break;

            case TAB_MY_ACCOUNT:
                showFragment(myAccountFragment, MyAccountFragment.TAG, TAB_MY_ACCOUNT);
                break;

            case TAB_SETTINGS:

                showFragment(settingsFragment, SettingsFragment.TAG, TAB_SETTINGS);

                break;
            case TAB_GENRES:
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void showPrimaryColorPicker() {
        // The title resource given here is what onColorSelection switches on to apply the colour
        // as primary.
        new ColorChooserDialog.Builder(this, R.string.dialog_title_pick_primary_color)
                .preselect(Config.primaryColor(this, getATEKey()))
                .allowUserColorInput(false)
                .show(getSupportFragmentManager());
    }

    @Override
    public void showAccentColorPicker() {
        // accentMode shows the accent palette, and the accent title sends the result to
        // accentColor in onColorSelection.
        new ColorChooserDialog.Builder(this, R.string.dialog_title_pick_accent_color)
                .preselect(Config.accentColor(this, getATEKey()))
                .allowUserColorInput(false)
                .accentMode(true)
                .show(getSupportFragmentManager());
    }

    @Override
    public void updateStatusBarColor(boolean isChecked) {
        // Commits the status-bar setting, then restarts as colour changes do.
        ATE.config(this, getATEKey()).coloredStatusBar(isChecked).commit();

        restartActivity();
    }

    @Override
    public void restartActivity() {
        // The flag is set first so finish adds the fade, and the new instance gets the current
        // state, so it reopens the same tab and skips the rating dialog.
        isRecreating = true;
        startActivity(getNewActivityIntent(this, mainActivityState));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    @Override
    public boolean onQueryTextSubmit(String searchString) {
        // Empty submissions are ignored, yet the method still returns true.
        if (!TextUtils.isEmpty(searchString)) {

            // An ad is tried only when the network is connected and ChatHeadService is not
            // running; otherwise the search opens at once.
            if (NetworkUtil.isNetworkConnected(MainActivity.this) && !ChatHeadService.isRunning()) {
                showAd(searchString);
            } else {

                startActivity(SearchActivity.getNewActivityIntent(this, searchString));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                MenuItemCompat.collapseActionView(searchViewMenuItem);
            }
        }

        // Returning true tells SearchView the submission was handled, so it takes no default
        // action.
        return true;
    }

    /**
     * If the AdMob interstitial is ready, it is shown and the search opens from its close
     * listener; otherwise the search opens right away and StartAppAd.showAd is called.
     */
    private void showAd(String searchString) {
        pendingSearchQuery = searchString;
        if (admobInterstitialAd.isLoaded()) {
            admobInterstitialAd.show();
        } else {
            startActivity(SearchActivity.getNewActivityIntent(this, searchString));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            MenuItemCompat.collapseActionView(searchViewMenuItem);
            StartAppAd.showAd(this);
        }
    }

    @Override
    public boolean onQueryTextChange(String s) {

        // Returning false leaves text changes to SearchView's default handling; nothing filters as
        // the user types.
        return false;
    }

    @Override
    public void onClickGenresItem(CategoryItem categoryItem) {

        Intent intent = GenresActivity.getNewActivityIntent(this, categoryItem.getSnippet().getTitle(), categoryItem.getSnippet().getTitle());
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }


    /**
     * Set by the first back press and cleared by the delayed runnable; a second press inside that
     * window finishes normally.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        // When this constant equals YES, back opens AdActivityFirst with CLEAR_TOP instead of
        // leaving the screen.
        if (Bluebell_Const.AD_SCREEN_VISIBLE.equals("YES")) {
            Intent i = new Intent(MainActivity.this, AdActivityFirst.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);

        } else if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            // Reset the exit confirmation after two seconds
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

}
