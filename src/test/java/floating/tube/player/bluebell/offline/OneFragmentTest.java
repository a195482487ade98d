/*
 * Checks the offline sample list fragment end to end. The fragment is hosted in a bare
 * FragmentActivity and its view is rebuilt. Its rows are then read, and a tap on a card is
 * followed into the full-screen player. The intent the tap starts is taken from the activity's
 * shadow and used to build FullScreenVideoActivity, so the URL extra travels the same path it
 * would on a device.
 */
package floating.tube.player.bluebell.offline;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import floating.tube.player.bluebell.R;
import stubs.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OneFragmentTest {

    /** Hosted in an activity, the fragment lists the sample videos; a row's card plays its video. */
    @Test
    public void listsTheSamplesAndPlaysATappedOneFullScreen() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OneFragment fragment = new OneFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The view is built again, as on a return from the back stack, with the same fragment
        host.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        final ListView list = host.findViewById(R.id.list);
        // Rows may fill in after the transactions, so the test waits until at least two rows are
        // laid out before reading child views 0 and 1.
        assertTrue(Host.waitFor(() -> list.getChildCount() > 1));
        // getCount counts every sample item the adapter holds, not only the rows that are laid
        // out.
        assertEquals(19, list.getCount());
        assertEquals("Sunrise", ((TextView) list.getChildAt(0).findViewById(R.id.titleTextView1)).getText().toString());
        View second = list.getChildAt(1);
        assertEquals("Bee on a Flower", ((TextView) second.findViewById(R.id.titleTextView1)).getText().toString());

        // The click goes to the card view inside the row, because that view is the one whose click
        // starts the player.
        second.findViewById(R.id.card).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(FullScreenVideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://www.coverr.co/s3/mp4/Bee.mp4", started.getStringExtra("URL"));

        FullScreenVideoActivity player = Robolectric.buildActivity(FullScreenVideoActivity.class, started).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
        assertEquals("http://www.coverr.co/s3/mp4/Bee.mp4", video.getVideoURIString());
        // START is the shadow's state after start was called, so the activity both sets the URI
        // and begins playback during setup.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
