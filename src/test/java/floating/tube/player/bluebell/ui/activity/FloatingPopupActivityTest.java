/*
 * Follows shared plain text from the system share intent to a playing floating window. The test
 * first checks that ACTION_SEND with text/plain resolves to FloatingPopupActivity. The activity
 * then asks for the overlay permission, and the test grants it by returning RESULT_OK and waits
 * for the service the activity starts. tearDown destroys that service after the test.
 */
package floating.tube.player.bluebell.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.service.ChatHeadService;
import floating.tube.player.bluebell.service.PlayerHost;
import stubs.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatingPopupActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = PlayerHost.start();
    }

    @After
    public void tearDown() {
        PlayerHost.destroyServices();
    }

    /** Share "hip hop freestyle": after the overlay permission the first search result plays. */
    @Test
    public void sharedTextQueuesTheFirstResultAndStartsTheFloatingPlayer() {
        // Overlays start out denied, so the activity must ask through the overlay permission
        // settings screen instead of starting the player at once.
        ShadowSettings.setCanDrawOverlays(false);
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "hip hop freestyle");
        assertEquals(FloatingPopupActivity.class.getName(),
                app.getPackageManager().resolveActivity(share, 0).activityInfo.name);
        FloatingPopupActivity activity = Robolectric.buildActivity(FloatingPopupActivity.class, share).setup().get();
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());

        // The setting is switched on before the result is delivered, as on a device where the user
        // granted it on that screen.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, null);
        // The activity finishes once it has handed off. The service start comes later, so the test
        // polls the application shadow for it.
        assertTrue(activity.isFinishing());
        assertTrue(Host.waitFor(() -> shadowOf(app).peekNextStartedService() != null));
        final ChatHeadService service = PlayerHost.runStartedService();
        assertTrue(Host.waitFor(() -> PlayerHost.playing(service)));
        // The expected title is the first result for the shared text.
        assertEquals("Night Bus Beats - Hip Hop Freestyle Clip", ((TextView) service.rootFloatingLayout
                .findViewById(R.id.floatingPlayerTitleTextView)).getText().toString());
    }
}
