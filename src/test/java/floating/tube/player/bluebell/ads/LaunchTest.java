/*
 * Checks the first-run path from the manifest's launcher. The splash sends a new install to the
 * permission screen and reports one download to the stub host. Accepting stores permission 1 and
 * opens the main screen, and a second launch goes straight to main without reporting the download
 * again.
 */
package floating.tube.player.bluebell.ads;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import floating.tube.player.bluebell.AppController;
import floating.tube.player.bluebell.ui.activity.MainActivity;
import stubs.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private Application app;

    @Before
    public void setUp() {
        Host.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** Launches the manifest's launcher and returns the activity it leads to. */
    private Intent launch() throws Exception {
        // Asks the package manager for the real launcher, so a manifest change that moves the
        // launcher away from Ads_SplashActivity fails here.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Ads_SplashActivity.class.getName(), launcher.getComponent().getClassName());
        Robolectric.buildActivity(Ads_SplashActivity.class, launcher).setup();
        assertTrue(Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstLaunchAsksOnceThenGoesOn() throws Exception {
        assertTrue(app instanceof AppController);
        // Only the change from this starting count is checked, so the test does not depend on the
        // count the host starts with.
        int counted = Host.ads.downloadCount(app.getPackageName());

        Intent next = launch();
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
        // The test waits for the count to rise instead of checking it at once, because the report
        // may arrive after the splash has moved on.
        assertTrue(Host.waitFor(() -> Host.ads.downloadCount(app.getPackageName()) == counted + 1));

        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, next).setup().get();
        permission.findViewById(floating.tube.player.bluebell.R.id.acceptButton).performClick();
        assertEquals(1, Constant.getPermission(app));
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A second launch must skip the permission screen and must not report the download again.
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        assertEquals(counted + 1, Host.ads.downloadCount(app.getPackageName()));
    }
}
