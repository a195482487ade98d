/*
 * Exercises FeedDbSource's queue and playlist operations on a database set up by Db.fresh before
 * each test. Outcomes are collected as strings so that a whole sequence can be compared in one
 * assertion. Every add callback made by added appends to the shared results list. awaitResults
 * polls until the joined list matches, then asserts it. Callbacks arrive asynchronously, so every
 * check waits instead of reading state straight after the call.
 */
package floating.tube.player.bluebell.data;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import floating.tube.player.bluebell.model.PlaylistItem;
import floating.tube.player.bluebell.model.youtube.video.FeedItem;
import floating.tube.player.bluebell.util.AppPreference;
import stubs.host.Host;

import java.util.ArrayList;
import java.util.List;

import static floating.tube.player.bluebell.data.Db.QUEUE;
import static floating.tube.player.bluebell.data.Db.active;
import static floating.tube.player.bluebell.data.Db.await;
import static floating.tube.player.bluebell.data.Db.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeedDbSourceTest {
    private FeedDbSource db;
    /**
     * Shared by every callback that added creates, so entries appear in the order the callbacks
     * fire. JUnit builds a new test instance per test, so the list starts empty each time.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Host.start();
        db = Db.fresh();
    }

    /**
     * Each call makes a new callback object, but all of them write to the same results list.
     */
    private FeedDb.CallbackAddToPlaylist added() {
        return new FeedDb.CallbackAddToPlaylist() {
            public void onDuplicateSongError() { results.add("duplicate"); }
            public void onSuccess() { results.add("success"); }
        };
    }

    /**
     * The wait's result is ignored on purpose. If the wait times out, assertEquals then reports
     * the actual joined list instead of only a false.
     */
    private void awaitResults(String expected) {
        Host.waitFor(() -> String.join(",", results).equals(expected));
        assertEquals(expected, String.join(",", results));
    }

    @Test
    public void queueingAQueuedVideoReportsDuplicateWithoutNewRow() {
        db.addToQueue(video(1), FeedDbSource.PLAY_LAST, added());
        db.addToQueue(video(2), FeedDbSource.PLAY_LAST, added());
        // The third and fourth adds name a video that is already queued, so both report duplicate
        // whatever the action, and the queue keeps its two rows.
        db.addToQueue(video(2), FeedDbSource.PLAY_LAST, added());
        db.addToQueue(video(2), FeedDbSource.PLAY_NOW, added());
        awaitResults("success,success,duplicate,duplicate");
        await(QUEUE, "1 Video 1,2 Video 2");
        // Although the PLAY_NOW add was reported as a duplicate, the test still expects Video 2 to
        // be the active title.
        assertEquals("Video 2", active());
    }

    @Test
    public void playAllThenAddNumbersOnSoAutoPlayReachesTheAddedVideo() {
        db.addToNewPlaylist(video(1), "Mix", null);
        db.addToPlaylist(video(2), new PlaylistItem().setId(1), null);
        // Playing the two-video playlist fills the queue as positions 1 and 2. The PLAY_LAST add
        // that follows must take position 3, not restart the numbering.
        db.playAllFromPlaylist(1, null);
        db.addToQueue(video(3), FeedDbSource.PLAY_LAST, added());
        awaitResults("success");
        await(QUEUE, "1 Video 1,2 Video 2,3 Video 3");
        assertEquals("Video 1", active());

        final List<String> next = new ArrayList<>();
        FeedDb.CallbackLoadData<FeedItem> collect = new FeedDb.CallbackLoadData<FeedItem>() {
            public void onDataNotAvailable() { next.add("none"); }
            public void onSuccess(FeedItem data) { next.add(data.getSnippet().getTitle()); }
        };
        // Asks for the item after each position. Position 1 gives Video 2, position 2 gives Video
        // 3, and position 3, the last, reaches onDataNotAvailable, which is recorded as none.
        db.getNextVideoFeedItem(1, collect);
        db.getNextVideoFeedItem(2, collect);
        db.getNextVideoFeedItem(3, collect);
        assertTrue(Host.waitFor(() -> next.size() == 3));
        assertEquals("[Video 2, Video 3, none]", next.toString());
    }

    @Test
    public void removingTheActiveVideoMakesTheNextOneActive() {
        for (int i = 1; i <= 3; i++) {
            db.addToQueue(video(i), FeedDbSource.PLAY_LAST, added());
        }
        awaitResults("success,success,success");
        // Marks queue row 2 as active directly through preferences, so that removing Video 2 takes
        // the active-item branch.
        new AppPreference(RuntimeEnvironment.getApplication()).setActiveFeedId(2).commit();
        final List<String> removed = new ArrayList<>();
        FeedDb.CallbackRemoveFromQueue callback = new FeedDb.CallbackRemoveFromQueue() {
            public void onEmptyQueue() { removed.add("empty"); }
            public void onFeedNotFoundError() { removed.add("not found"); }
            public void onRemoveActiveFeed() { removed.add("active " + active()); }
            public void onRemoveFeed() { removed.add("removed"); }
        };
        db.removeFromQueue(video(2), callback);
        assertTrue(Host.waitFor(() -> removed.size() == 1));
        // The callback reads the active title while it runs. Video 3 here shows the next row was
        // made active before onRemoveActiveFeed fired. The remaining rows close up to positions 1
        // and 2.
        assertEquals("[active Video 3]", removed.toString());
        await(QUEUE, "1 Video 1,2 Video 3");
    }
}
