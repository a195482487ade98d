/*
 * Robolectric tests for the ad screens around the main flow. The splash chooses between the main
 * screen and the first ad screen, the first ad screen shows a grid of apps and links onward, and
 * the exit screen either goes back or goes home. Navigation is checked through the shadow
 * application's queue of started activities, and Host.waitFor waits for loads that finish off the
 * test thread.
 */
package floating.tube.player.bluebell.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.ui.activity.MainActivity;
import stubs.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {
    private Application app;

    @Before
    public void setUp() {
        Host.start();
        // Every test runs with the ad screen switched on; the splash test needs this to reach
        // AdActivityFirst once the server can be reached.
        Host.ads.setAdScreenActive(true);
        app = RuntimeEnvironment.getApplication();
    }

    /** The class name of the next activity the app started. */
    private String next() {
        // getNextStartedActivity also removes the intent from the queue, so each call checks the
        // next start in order.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    /** Waits until the grid shows its first row with the icons loaded, and returns it. */
    private RecyclerView grid(Activity activity, int id) {
        RecyclerView grid = activity.findViewById(id);
        // Keeps waiting until there are at least three children and the third one has its icon
        // drawable set, so the checks that follow see bound rows with their images.
        assertTrue(Host.waitFor(() -> grid.getChildCount() >= 3
                && ((Ads_MoreApps_Holder) grid.getChildViewHolder(grid.getChildAt(2))).appicon.getDrawable() != null));
        return grid;
    }

    private String name(RecyclerView grid, int child) {
        return ((Ads_MoreApps_Holder) grid.getChildViewHolder(grid.getChildAt(child))).appname.getText().toString();
    }

    @Test
    public void splashOpensAdScreenOnYesAndMainWithoutServer() throws Exception {
        // Permission 1 lets the splash skip the permission screen that a first launch shows, as
        // LaunchTest checks.
        Constant.setPermission(app, 1);
        String host = Bluebell_Const.HOST_URL;
        // Binding a free port and then closing it gives a local port that nothing listens on, so
        // the splash's request is refused at once.
        try (ServerSocket closed = new ServerSocket(0)) {
            Bluebell_Const.HOST_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        try {
            Robolectric.buildActivity(Ads_SplashActivity.class).setup();
            assertTrue(Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
            assertEquals(MainActivity.class.getName(), next());
        } finally {
            // Restored in finally, so a failed assertion does not leave the unreachable host in
            // place for the second half or for later tests.
            Bluebell_Const.HOST_URL = host;
        }
        // The same splash, now with the stub host reachable, must lead to the first ad screen
        // instead.
        Robolectric.buildActivity(Ads_SplashActivity.class).setup();
        assertTrue(Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals(AdActivityFirst.class.getName(), next());
    }

    @Test
    public void adScreenShowsAppsAndLeadsOn() {
        AdActivityFirst first = Robolectric.buildActivity(AdActivityFirst.class).setup().get();
        RecyclerView grid = grid(first, R.id.fragment_app_inter_recycle_view);
        assertEquals(14, grid.getAdapter().getItemCount());
        assertEquals("Pocket Notes", name(grid, 0));
        assertEquals("Pixel Torch", name(grid, 2));
        assertEquals("Melody Radio", ((TextView) first.findViewById(R.id.text1_id)).getText().toString());
        assertEquals("Trail Map", ((TextView) first.findViewById(R.id.text2_id)).getText().toString());
        assertEquals("Tiny Budget", ((TextView) first.findViewById(R.id.text3_id)).getText().toString());
        assertTrue(Host.waitFor(() -> ((ImageView) first.findViewById(R.id.ad3_id)).getDrawable() != null));

        // Tapping a grid row opens an ACTION_VIEW intent on a market URI for that app's package,
        // not an activity of this app.
        grid.getChildAt(1).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.skyweatherlite", store.getDataString());

        first.findViewById(R.id.privacypolicy).performClick();
        Intent privacy = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityPrivacyPolicy.class.getName(), privacy.getComponent().getClassName());
        WebView page = Robolectric.buildActivity(ActivityPrivacyPolicy.class, privacy).setup().get()
                .findViewById(R.id.webView);
        assertEquals(Bluebell_Const.PRIVACY_POLICY, shadowOf(page).getLastLoadedUrl());

        // Back on the first ad screen leads to the exit screen rather than closing the app.
        first.onBackPressed();
        assertEquals(AdActivityLast.class.getName(), next());
        // The start button opens the main screen and finishes the ad screen, so the ad screen does
        // not stay on the back stack.
        first.findViewById(R.id.startbutton).performClick();
        assertEquals(MainActivity.class.getName(), next());
        assertTrue(first.isFinishing());
    }

    @Test
    public void exitScreenShowsAppsAndAsks() {
        AdActivityLast last = Robolectric.buildActivity(AdActivityLast.class).setup().get();
        RecyclerView grid = grid(last, R.id.recycle_exit);
        assertEquals(14, grid.getAdapter().getItemCount());
        assertEquals("Sky Weather Lite", name(grid, 1));

        // No on the exit screen goes back to the first ad screen; a fresh exit screen is built for
        // the yes case because this one is already finishing.
        last.findViewById(R.id.exit_no).performClick();
        assertEquals(AdActivityFirst.class.getName(), next());
        assertTrue(last.isFinishing());

        last = Robolectric.buildActivity(AdActivityLast.class).setup().get();
        last.findViewById(R.id.exit_yes).performClick();
        // Yes leaves through the home-screen intent and finishes the exit screen.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(last.isFinishing());
    }
}
