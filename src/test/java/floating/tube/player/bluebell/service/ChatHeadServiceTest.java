/*
 * Drives ChatHeadService, the floating video player, through the same steps the app takes. A video
 * is queued, the service is started by its static helper, and then PlayerHost runs the started
 * service and hands back the instance. Each test then reads the service's fields (floating layout,
 * player, window params) to check playback, controls, auto play and failure handling. Robolectric
 * does not destroy a service when it stops itself, so tearDown destroys every service the test
 * ran.
 */
package floating.tube.player.bluebell.service;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.data.FeedDbSource;
import floating.tube.player.bluebell.model.AppGeneralSettings;
import floating.tube.player.bluebell.model.youtube.video.FeedItem;
import floating.tube.player.bluebell.util.AppPreference;
import stubs.host.Host;

import static floating.tube.player.bluebell.service.PlayerHost.playing;
import static floating.tube.player.bluebell.service.PlayerHost.queue;
import static floating.tube.player.bluebell.service.PlayerHost.videos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatHeadServiceTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = PlayerHost.start();
    }

    @After
    public void tearDown() {
        PlayerHost.destroyServices();
    }

    /** Play now: queues the video as the active item and starts the floating player. */
    private ChatHeadService playNow(FeedItem item) {
        // queue blocks until the add callback fires, so the service starts against a queue that
        // already holds the item.
        queue(item, FeedDbSource.PLAY_NOW);
        ChatHeadService.startService(app);
        return PlayerHost.runStartedService();
    }

    private static String title(ChatHeadService service) {
        return ((TextView) service.rootFloatingLayout.findViewById(R.id.floatingPlayerTitleTextView)).getText().toString();
    }

    /** Play now; mute, drag, screen off, close. Expand: VideoPlayerActivityTest. */
    @Test
    public void playNowPlaysTheVideoInTheFloatingWindow() throws Exception {
        FeedItem video = videos("stubVid0002").get(0);
        final ChatHeadService service = playNow(video);
        assertTrue(service.rootFloatingLayout.isAttachedToWindow());
        // Playback starts asynchronously, so the test polls playing instead of checking at once.
        assertTrue(Host.waitFor(() -> playing(service)));
        assertEquals(video.getSnippet().getTitle(), title(service));

        // Each click flips the volume between 0 and 1, so two clicks return it to full volume.
        service.floatingToggleVolume.performClick();
        assertEquals(0f, service.player.getVolume(), 0);
        service.floatingToggleVolume.performClick();
        assertEquals(1f, service.player.getVolume(), 0);

        int x = service.floatingParams.x;
        int y = service.floatingParams.y;
        long now = SystemClock.uptimeMillis();
        // A drag from (200,300) to (260,280) moves the window by the touch delta: floatingParams.x
        // grows by 60 and y falls by 20.
        service.rootFloatingLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 300, 0));
        service.rootFloatingLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 260, 280, 0));
        assertEquals(x + 60, service.floatingParams.x);
        assertEquals(y - 20, service.floatingParams.y);

        // Robolectric hands receivers the sender's context; a device hands them the registering service.
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            if (registered.getIntentFilter().hasAction(Intent.ACTION_SCREEN_OFF)) {
                registered.getBroadcastReceiver().onReceive(service, new Intent(Intent.ACTION_SCREEN_OFF));
            }
        }
        // Screen off must pause playback. The position read now must not change across a wait
        // whose condition never holds, which only lets time pass.
        long paused = service.player.getCurrentPosition();
        Host.waitFor(() -> false, 300);
        assertEquals(paused, service.player.getCurrentPosition());

        service.rootFloatingLayout.findViewById(R.id.floatingPlayerCloseButton).performClick();
        // The close button has the service stop itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** With auto play the queue plays on; each video is looked up once, however many came before. */
    @Test
    public void autoPlayPlaysTheNextQueueItemsEachOnce() throws Exception {
        // The three videos are queued as active, then second, then third.
        final List<FeedItem> videos = videos("stubVid0003,stubVid0005,stubVid0006");
        queue(videos.get(0), FeedDbSource.PLAY_NOW);
        queue(videos.get(1), FeedDbSource.PLAY_LAST);
        queue(videos.get(2), FeedDbSource.PLAY_LAST);
        // videos() above already requested these ids. Taking the count here leaves those requests
        // out, so only lookups made during playback are compared.
        int lookups = Host.youtube.videoInfoCount("stubVid0006");
        ChatHeadService.startService(app);
        final ChatHeadService service = PlayerHost.runStartedService();

        // Each wait needs both the title of the next video and real playback, which shows that
        // auto play advanced from the first item to the second and then to the third.
        assertTrue(Host.waitFor(() -> title(service).equals(videos.get(1).getSnippet().getTitle()) && playing(service)));
        assertTrue(Host.waitFor(() -> title(service).equals(videos.get(2).getSnippet().getTitle()) && playing(service)));
        // After the last item the queue has nothing left, so the service stops itself.
        assertTrue(Host.waitFor(() -> shadowOf(service).isStoppedBySelf()));
        // The third video is looked up exactly once during playback, even though two items played
        // before it.
        assertEquals(lookups + 1, Host.youtube.videoInfoCount("stubVid0006"));
    }

    @Test
    public void refusesWithoutWifiAndStopsOnFailures() throws Exception {
        FeedItem video = videos("stubVid0001").get(0);
        AppPreference preference = new AppPreference(app);
        AppGeneralSettings settings = preference.getGeneralSettings();
        // With wifi-only play switched on, the expected toast shows this environment counts as not
        // on wifi. The service stops at once, and its layout is never attached and may still be
        // null.
        settings.setWifiOnlyPlay(true);
        preference.setGeneralSettings(settings).commit();
        ChatHeadService service = playNow(video);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(service.rootFloatingLayout != null && service.rootFloatingLayout.isAttachedToWindow());
        assertEquals(app.getString(R.string.toast_connect_to_wifi_to_play_videos), ShadowToast.getTextOfLatestToast());
        // The setting is restored so the next two cases reach the network lookup and the player.
        settings.setWifiOnlyPlay(false);
        preference.setGeneralSettings(settings).commit();

        // a video the stand-in doesn't know
        video.setYoutubeId("unknownVid1");
        final ChatHeadService unknown = playNow(video);
        assertTrue(Host.waitFor(() -> shadowOf(unknown).isStoppedBySelf()));
        assertEquals(app.getString(R.string.toast_msg_network_error), ShadowToast.getTextOfLatestToast());

        // the player fails a second into the stream
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(Host.MEDIA_DURATION, 0);
            info.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return info;
        });
        final ChatHeadService failing = playNow(videos("stubVid0002").get(0));
        assertTrue(Host.waitFor(() -> shadowOf(failing).isStoppedBySelf()));
        assertEquals(app.getString(R.string.toast_failed_to_load_video), ShadowToast.getTextOfLatestToast());
    }
}
