/*
 * Tests the Settings tab of MainActivity under Robolectric. Each test first points the app at the
 * local servers through Host.start. It then opens the tab with settings(), changes one setting,
 * and checks either the stored value or what a restarted activity shows. Settings saved in place
 * are checked by building a second MainActivity over the same preferences. Settings that restart
 * the activity are followed through restarted(), which builds an activity from the intent the app
 * queued. The first assertions in each test take a fresh test's default preferences as given.
 */
package floating.tube.player.bluebell.ui.fragment;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.afollestad.appthemeengine.Config;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.model.AppGeneralSettings;
import floating.tube.player.bluebell.service.ChatHeadService;
import floating.tube.player.bluebell.ui.activity.MainActivity;
import floating.tube.player.bluebell.util.AppPreference;
import stubs.host.Host;

import static floating.tube.player.bluebell.ui.activity.MainActivityTest.shown;
import static floating.tube.player.bluebell.ui.activity.MainActivityTest.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    /**
     * The Robolectric application of the current test, read after Host.start so that it is the one
     * the app's code runs in.
     */
    private Application app;

    @Before
    public void setUp() {
        // This must run before any activity is built, so the app's server URLs already point at
        // the local servers when MainActivity starts its network work.
        Host.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** Starts Main as the launcher would and opens the Settings tab. */
    private MainActivity settings(ActivityController<MainActivity> controller) {
        MainActivity main = controller.setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        // A condition that is already true makes waitFor run exactly one 50 ms round of the main
        // looper, which lets the tab's fragment transaction commit before shown() inspects it.
        Host.waitFor(() -> true);
        assertTrue(shown(main) instanceof SettingsFragment);
        return main;
    }

    private MainActivity settings() {
        // Each call builds a brand-new MainActivity from the app's own intent factory over the
        // same preferences, which is how the tests see whether a setting persisted.
        return settings(Robolectric.buildActivity(MainActivity.class, MainActivity.getNewActivityIntent(app)));
    }

    /** The Main that restartActivity started, on the tab it reopened. */
    private MainActivity restarted() {
        // getNextStartedActivity removes the intent from Robolectric's queue, so a second call
        // reads the next restart rather than the same one again.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the exact intent the app started carries over whatever it put there, so
        // the check below proves the restart lands back on Settings.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Host.waitFor(() -> true);
        assertTrue(shown(main) instanceof SettingsFragment);
        return main;
    }

    private static boolean checked(MainActivity main, int id) {
        // If the id belongs to a view that is not a CheckBox, this fails with a ClassCastException
        // rather than an assertion message.
        return ((CheckBox) main.findViewById(id)).isChecked();
    }

    private static int toolbarColor(MainActivity main) {
        // This assumes the toolbar background is a ColorDrawable; any other drawable fails with a
        // ClassCastException.
        return ((ColorDrawable) main.findViewById(R.id.toolbar).getBackground()).getColor();
    }

    @Test
    public void wifiOnlyAndAutoPlaySurviveARestart() {
        MainActivity main = settings();
        // In a fresh test wifi-only starts off and auto-play starts on, so one click on each box
        // flips both.
        assertFalse(checked(main, R.id.wifiOnlyCheckbox));
        assertTrue(checked(main, R.id.autoPlayCheckBox));
        main.findViewById(R.id.wifiOnlyCheckbox).performClick();
        main.findViewById(R.id.autoPlayCheckBox).performClick();
        // Finishing alone does not clear the choices, so the second settings() call can only show
        // them checked if the clicks stored them.
        main.finish();

        MainActivity again = settings();
        assertTrue(checked(again, R.id.wifiOnlyCheckbox));
        assertFalse(checked(again, R.id.autoPlayCheckBox));
        // This reads the preferences directly, so the test covers what is stored as well as what
        // the checkboxes show.
        AppGeneralSettings saved = new AppPreference(app).getGeneralSettings();
        assertTrue(saved.isWifiOnlyPlay());
        assertFalse(saved.isAutoPlay());
    }

    @Test
    public void popupSizeIsSavedAndSizesTheFloatingWindow() {
        settings().findViewById(R.id.settingsPopupPlayerSize).performClick();
        MaterialDialog sizes = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The items come in this order, so adapter position 0, clicked below, is Small.
        assertEquals(Arrays.asList("Small", "Medium", "Large", "Full width"), sizes.getItems());
        // The dialog's RecyclerView creates its rows only as the looper runs, so the test waits
        // until row 0 has a view holder before clicking it.
        Host.waitFor(() -> sizes.getRecyclerView().findViewHolderForAdapterPosition(0) != null);
        sizes.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
        sizes.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(app.getString(R.string.toast_settings_warning_msg), ShadowToast.getTextOfLatestToast());

        settings();
        assertEquals(ChatHeadService.INDEX_SMALL_WINDOW,
                new AppPreference(app).getGeneralSettings().getPopupPlayerSizeSelectedIndex());
        // Creating the service adds its windows to the shadow window manager; the loop keeps the
        // first window that contains floatingPlayerContainer and skips the rest.
        ServiceController<ChatHeadService> service = Robolectric.buildService(ChatHeadService.class).create();
        View container = null;
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(
                service.get().getSystemService(WindowManager.class))).getViews()) {
            container = container != null ? container : window.findViewById(R.id.floatingPlayerContainer);
        }
        // The expected width is the shorter display side times the small-window ratio, cast to
        // int. For example, a 480 x 800 display gives a side of 480, and the ratio scales that
        // figure.
        int side = Math.min(app.getResources().getDisplayMetrics().widthPixels,
                app.getResources().getDisplayMetrics().heightPixels);
        assertEquals((int) (side * ChatHeadService.RATIO_WIDTH_SMALL_FLOATING_WINDOW),
                container.getLayoutParams().width);
        service.destroy();
    }

    @Test
    public void darkThemeRestartsInTheDarkKeyOnTheSettingsTab() {
        MainActivity main = settings();
        assertEquals(ContextCompat.getColor(app, R.color.colorPrimary), toolbarColor(main));
        // The click alone must finish the activity and queue a new start; restarted() below fails
        // if no intent was queued.
        main.findViewById(R.id.darkThemeCheckBox).performClick();
        assertTrue(main.isFinishing());

        MainActivity dark = restarted();
        // The new activity reads its theme key from the theme_dark string, and its toolbar takes
        // the dark primary colour instead of colorPrimary.
        assertEquals(app.getString(R.string.theme_dark), dark.getATEKey());
        assertEquals(ContextCompat.getColor(app, R.color.colorPrimaryDarkTheme), toolbarColor(dark));
        assertTrue(checked(dark, R.id.darkThemeCheckBox));
    }

    @Test
    public void colouredStatusBarRestartsWithoutTheColour() {
        MainActivity main = settings();
        assertTrue(checked(main, R.id.coloredStatusbarCheckBox));
        // By default the status bar is coloured, so it is not black; after the click and restart
        // it must be exactly black.
        assertNotEquals(Color.BLACK, main.getWindow().getStatusBarColor());
        main.findViewById(R.id.coloredStatusbarCheckBox).performClick();

        MainActivity plain = restarted();
        assertEquals(Color.BLACK, plain.getWindow().getStatusBarColor());
        assertFalse(checked(plain, R.id.coloredStatusbarCheckBox));
    }

    @Test
    public void colourPickersCommitAndRestartAlsoAfterARecreation() {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, MainActivity.getNewActivityIntent(app));
        settings(controller);
        // After a recreation the pickers still open (the fragmentManager field is null then)
        MainActivity main = controller.recreate().get();
        main.findViewById(R.id.settingsPrimaryColor).performClick();
        // One looper round lets the chooser's dialog fragment be added, so findVisible can look it
        // up by tag.
        Host.waitFor(() -> true);
        ColorChooserDialog primary = ColorChooserDialog.findVisible(main.getSupportFragmentManager(),
                ColorChooserDialog.TAG_PRIMARY);
        // The activity's selection callback is called directly instead of tapping a swatch; the
        // same value must then appear on the restarted toolbar.
        main.onColorSelection(primary, 0xFF009688);

        MainActivity teal = restarted();
        assertEquals(0xFF009688, toolbarColor(teal));
        teal.findViewById(R.id.settingsAcentColor).performClick();
        Host.waitFor(() -> true);
        ColorChooserDialog accent = ColorChooserDialog.findVisible(teal.getSupportFragmentManager(),
                ColorChooserDialog.TAG_ACCENT);
        teal.onColorSelection(accent, 0xFFFFC107);
        // The activity built here goes unused; the accent is checked in ATE's Config, since this
        // test never checks an accent-coloured view.
        restarted();
        // The accent is read under the theme_light key, which holds only because nothing in this
        // test switched to the dark theme.
        assertEquals(0xFFFFC107, Config.accentColor(app, app.getString(R.string.theme_light)));
    }

    @Test
    public void feedbackOpensTheEmailChooserAndAboutShowsItsDialog() {
        MainActivity main = settings();
        main.findViewById(R.id.settingsFeedback).performClick();
        // Feedback starts a chooser whose EXTRA_INTENT is the email intent; the email intent's
        // type and recipient list are checked.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        assertArrayEquals(new String[]{"feedback@mail.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

        main.findViewById(R.id.settingsAboutUs).performClick();
        // This passes if any text in the latest dialog equals the about message, wherever it sits
        // in the dialog.
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains(app.getString(R.string.dialog_message_about_us)));
    }
}
