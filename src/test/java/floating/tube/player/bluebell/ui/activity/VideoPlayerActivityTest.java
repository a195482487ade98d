/*
 * Tests the full-screen player reached by expanding the floating one: each test queues videos,
 * starts ChatHeadService, waits for it to play, taps its expand button and builds
 * VideoPlayerActivity from the intent it started. Playback is judged through the activity's
 * private ExoPlayer, read by reflection, and through the state handed back to ChatHeadService when
 * the player pops out again. destroyServices runs after each test, so a service from one test does
 * not carry into the next.
 */
package floating.tube.player.bluebell.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.data.FeedDbSource;
import floating.tube.player.bluebell.model.VideoPlayerState;
import floating.tube.player.bluebell.model.youtube.video.FeedItem;
import floating.tube.player.bluebell.service.ChatHeadService;
import floating.tube.player.bluebell.service.PlayerHost;
import floating.tube.player.bluebell.util.AppPreference;
import stubs.host.Host;

import static floating.tube.player.bluebell.service.PlayerHost.queue;
import static floating.tube.player.bluebell.service.PlayerHost.videos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = PlayerHost.start();
    }

    @After
    public void tearDown() {
        PlayerHost.destroyServices();
    }

    /** Plays the queue's active video in the floating player and expands it, as the user does. */
    private VideoPlayerActivity expand() {
        ChatHeadService.startService(app);
        // The service is run from the started intent by PlayerHost.runStartedService, and its
        // playback is awaited before expanding.
        final ChatHeadService service = PlayerHost.runStartedService();
        assertTrue(Host.waitFor(() -> PlayerHost.playing(service)));
        service.rootFloatingLayout.findViewById(R.id.floatingExpandButton).performClick();
        // Expanding hands playback over: the floating service must stop itself and start
        // VideoPlayerActivity.
        assertTrue(shadowOf(service).isStoppedBySelf());
        Intent expanded = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), expanded.getComponent().getClassName());
        return Robolectric.buildActivity(VideoPlayerActivity.class, expanded).setup().get();
    }

    private static SimpleExoPlayer player(VideoPlayerActivity activity) {
        // Reads the activity's private player field, so the tests check the ExoPlayer itself
        // rather than its controls.
        return ReflectionHelpers.getField(activity, "player");
    }

    private static boolean playing(VideoPlayerActivity activity) {
        // Counts as playing only when play is requested, the position has moved past 0 and the
        // progress bar is gone, so a player still at the start fails.
        return player(activity).getPlayWhenReady() && player(activity).getCurrentPosition() > 0
                && activity.findViewById(R.id.progressBar1).getVisibility() == View.GONE;
    }

    /** Opens the quality dialog, returns its rows and picks the row with the given text. */
    private static List<String> chooseQuality(VideoPlayerActivity activity, String quality) {
        activity.findViewById(R.id.qualityButton).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        Host.waitFor(() -> true);
        List<String> rows = new ArrayList<>();
        collect(dialog.getRecyclerView(), rows, quality);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        return rows;
    }

    /**
     * Walks the view tree depth first: every non-empty TextView adds its text to rows in layout
     * order, and a TextView whose text equals click has its parent clicked, which selects that
     * row; for the quality dialog this gives [720p, 360p, 240p] and clicks the 240p row.
     */
    private static void collect(View view, List<String> rows, String click) {
        if (view instanceof TextView) {
            if (((TextView) view).getText().length() > 0) rows.add(((TextView) view).getText().toString());
            if (click.contentEquals(((TextView) view).getText())) ((View) view.getParent()).performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), rows, click);
            }
        }
    }

    @Test
    public void playsTheHandedVideoWithMuteAndQualityThenPopsOut() throws Exception {
        FeedItem video = videos("stubVid0004").get(0);
        queue(video, FeedDbSource.PLAY_NOW);
        final VideoPlayerActivity activity = expand();
        assertTrue(Host.waitFor(() -> playing(activity)));
        assertEquals(video.getSnippet().getTitle(),
                ((TextView) activity.findViewById(R.id.titleTextView)).getText().toString());

        activity.findViewById(R.id.toggleVolume).performClick();
        assertEquals(0f, player(activity).getVolume(), 0);

        // Picking 240p lists three rows and stores the choice in AppPreference, where the test
        // expects the value 36; playback must then resume.
        assertEquals("[720p, 360p, 240p]", chooseQuality(activity, "240p").toString());
        assertEquals(36, new AppPreference(app).getGeneralSettings().getPlaybackQuality());
        assertTrue(Host.waitFor(() -> playing(activity)));

        activity.findViewById(R.id.floatingPlayerButton).performClick();
        // peek leaves the intent recorded so runStartedService below can still start the service
        // from it; the state it carries has the mute flag and a seek point past 0.
        Intent popup = shadowOf(app).peekNextStartedService();
        VideoPlayerState state = popup.getParcelableExtra("arg_video_player_state");
        assertTrue(state.isMuteVolume());
        assertTrue(state.getSeekPoint() > 0);
        final ChatHeadService service = PlayerHost.runStartedService();
        assertTrue(Host.waitFor(() -> PlayerHost.playing(service)));
        // The popped-out service keeps the mute from the full-screen player: volume 0 and its
        // volume toggle checked.
        assertEquals(0f, service.player.getVolume(), 0);
        assertTrue(service.floatingToggleVolume.isChecked());
    }

    @Test
    public void screenOffPausesAndBackPopsOut() throws Exception {
        queue(videos("stubVid0001").get(0), FeedDbSource.PLAY_NOW);
        final VideoPlayerActivity activity = expand();
        assertTrue(Host.waitFor(() -> playing(activity)));

        // The screen-off broadcast must pause the player, seen as play no longer requested.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Host.waitFor(() -> true);
        assertFalse(player(activity).getPlayWhenReady());

        // Back finishes the activity and hands the video to ChatHeadService, with the video's
        // three streams in the passed state.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        Intent popup = shadowOf(app).getNextStartedService();
        assertEquals(ChatHeadService.class.getName(), popup.getComponent().getClassName());
        VideoPlayerState state = popup.getParcelableExtra("arg_video_player_state");
        assertEquals(3, state.getVideoStreamMap().size());
    }

    /** A quality change prepares the player again; the end of the video still asks once for the next. */
    @Test
    public void afterAQualityChangeTheNextVideoIsLookedUpOnce() throws Exception {
        List<FeedItem> videos = videos("stubVid0007,stubVid0008");
        queue(videos.get(0), FeedDbSource.PLAY_NOW);
        queue(videos.get(1), FeedDbSource.PLAY_LAST);
        // The lookup count for the second video is taken before playback begins, so the final
        // check counts only lookups made while this activity plays.
        int lookups = Host.youtube.videoInfoCount("stubVid0008");
        final VideoPlayerActivity activity = expand();
        assertTrue(Host.waitFor(() -> playing(activity)));
        chooseQuality(activity, "360p");

        final TextView title = activity.findViewById(R.id.titleTextView);
        assertTrue(Host.waitFor(() -> title.getText().toString().equals(videos.get(1).getSnippet().getTitle()) && playing(activity)));
        // The activity then finishes on its own, and the second video must have been looked up
        // exactly once more, not again after the second prepare that the quality change caused.
        assertTrue(Host.waitFor(activity::isFinishing));
        assertEquals(lookups + 1, Host.youtube.videoInfoCount("stubVid0008"));
    }
}
