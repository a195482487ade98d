/*
 * Checks MainActivity's tabs, restart behaviour, back-press exit and first-launch dialogs. start
 * builds an activity and lets queued work run through one Host.waitFor before returning. The
 * static helpers walk the fragment list or the view tree, so tests can locate the shown fragment,
 * dialog text and widgets without ids. Restarts go through restartActivity, and the relaunch
 * intent is taken from the application's shadow to build the new activity.
 */
package floating.tube.player.bluebell.ui.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.ads.AdActivityFirst;
import floating.tube.player.bluebell.ads.Bluebell_Const;
import floating.tube.player.bluebell.ui.fragment.MyAccountFragment;
import floating.tube.player.bluebell.ui.fragment.NewFragment;
import floating.tube.player.bluebell.ui.fragment.PopularFragment;
import stubs.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;

    @Before
    public void setUp() {
        Host.start();
        app = RuntimeEnvironment.getApplication();
    }

    private MainActivity start(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The condition already holds and the result is not used; the call only lets queued work
        // run before tests read fragments or dialogs.
        Host.waitFor(() -> true);
        return main;
    }

    /** The one tab fragment showing in the content container. */
    public static Fragment shown(MainActivity main) {
        // assertNull fails the test if a second visible fragment is found in the container. A
        // non-null result is therefore the only one, and null means none is visible.
        Fragment shown = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.contentContainer && fragment.isVisible()) {
                assertNull(shown);
                shown = fragment;
            }
        }
        return shown;
    }

    public static String texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        // Depth-first, in child order, each TextView adds its text and a newline. Buttons are
        // TextViews, so their labels appear too.
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    public static <T extends View> T find(View view, Class<T> type) {
        // Returns the first match in depth-first pre-order, checking the view itself before its
        // children, or null when nothing matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void tabsSwitchAndARestartReopensTheShownTab() {
        MainActivity main = start(MainActivity.getNewActivityIntent(app));
        assertTrue(shown(main) instanceof PopularFragment);
        TabLayout tabs = main.findViewById(R.id.tabs);
        // Tab positions 0, 1 and 2 show Popular, New and MyAccount, and each is checked after its
        // select.
        tabs.getTabAt(1).select();
        Host.waitFor(() -> true);
        assertTrue(shown(main) instanceof NewFragment);
        tabs.getTabAt(2).select();
        Host.waitFor(() -> true);
        assertTrue(shown(main) instanceof MyAccountFragment);

        // Stored as position 2, and Popular is not shown over it
        main.restartActivity();
        // restartActivity finishes this instance, and the intent for the new one is taken from the
        // application shadow.
        assertTrue(main.isFinishing());
        MainActivity restarted = start(shadowOf(app).getNextStartedActivity());
        assertTrue(shown(restarted) instanceof MyAccountFragment);
        assertEquals(2, ((TabLayout) restarted.findViewById(R.id.tabs)).getSelectedTabPosition());
        // No fragment is found under PopularFragment.TAG, so the restored tab is shown on its own.
        assertNull(restarted.getSupportFragmentManager().findFragmentByTag(PopularFragment.TAG));

        // The first back press only shows the toast; the second one finishes the activity.
        restarted.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(restarted.isFinishing());
        restarted.onBackPressed();
        assertTrue(restarted.isFinishing());

        // With the static ad flag set to YES, one back press starts AdActivityFirst instead.
        Bluebell_Const.AD_SCREEN_VISIBLE = "YES";
        MainActivity withAds = start(MainActivity.getNewActivityIntent(app));
        withAds.onBackPressed();
        assertEquals(AdActivityFirst.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void overlayDialogThenRateDialogOnTheSecondLaunch() {
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity first = start(MainActivity.getNewActivityIntent(app));
        // With overlays denied, the first launch shows exactly one dialog, the permission request.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("Permission needed"));

        // A restart for a theme change is no launch
        ShadowSettings.setCanDrawOverlays(true);
        first.restartActivity();
        start(shadowOf(app).getNextStartedActivity());
        // The count is still one, so the restarted activity showed neither the permission dialog,
        // now granted, nor the rate dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // A fresh launch intent counts as the second launch and brings up the rate dialog.
        start(MainActivity.getNewActivityIntent(app));
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(texts(rate).contains(app.getString(R.string.rate_dialog_title)));
        // A rating of 2 followed by the positive button must lead to the feedback dialog.
        find(rate.getWindow().getDecorView(), RatingBar.class).setRating(2);
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> true);
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains(app.getString(R.string.rate_dialog_feedback_text)));
    }
}
