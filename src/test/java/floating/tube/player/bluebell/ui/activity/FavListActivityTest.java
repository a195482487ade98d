/*
 * Tests the favourites screen, starting from three favourites and a two-item queue set up before
 * each test. It covers tap-to-play, the row menu actions and delete. Setup waits for the queue to
 * read back before any activity starts, so the screen and the assertions see the same starting
 * rows.
 */
package floating.tube.player.bluebell.ui.activity;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.data.Db;
import floating.tube.player.bluebell.data.FeedDbSource;
import stubs.host.Host;

import static floating.tube.player.bluebell.data.Db.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class FavListActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
        FeedDbSource db = Db.fresh();
        for (int i = 1; i <= 3; i++) {
            db.addToFavList(video(i), null);
        }
        // Video 1 is both a favourite and queued, while Video 4 is queued only. The first makes
        // the later add-to-queue a duplicate, and the second shows that new items are inserted
        // ahead of it.
        db.addToQueue(video(1), FeedDbSource.PLAY_LAST, null);
        db.addToQueue(video(4), FeedDbSource.PLAY_LAST, null);
        Db.await(Db.QUEUE, "1 Video 1,2 Video 4");
    }

    @Test
    public void showsFavouritesWithTheirActionsAndDelete() {
        View root = Robolectric.buildActivity(FavListActivity.class,
                FavListActivity.getNewActivityIntent(RuntimeEnvironment.getApplication()))
                .setup().get().getWindow().getDecorView();
        Db.awaitText(root, "Video 3");

        Db.tap(root, "Video 2");
        // Tapping Video 2, which is not yet queued, inserts it at position 2 and makes it the
        // playing item, which pushes Video 4 to position 3.
        Db.awaitPlaying("1 Video 1,2 Video 2,3 Video 4", "Video 2");

        // Play next puts Video 3 right after the active Video 2, so Video 4 moves to position 4.
        Db.rowMenu(root, "Video 3", R.id.playNext);
        Db.await(Db.QUEUE, "1 Video 1,2 Video 2,3 Video 3,4 Video 4");
        Db.awaitToast("Video added");

        Db.rowMenu(root, "Video 1", R.id.addToQueue);
        Db.awaitToast("This video is already in Playing queue");
        // The duplicate add leaves the queue at its four rows.
        assertEquals("4", Db.query("SELECT count(*) FROM play_queue"));

        Db.rowMenu(root, "Video 1", R.id.delete);
        // Deleting Video 1 leaves only favourite ids 2 and 3, and the row also disappears from the
        // screen.
        Db.await("SELECT fav_item_video_id FROM fav_list", "2,3");
        assertFalse(Db.texts(root).contains("Video 1"));

        Db.leaveBeforeLoad(FavListActivity.class, FavListActivity.getNewActivityIntent(RuntimeEnvironment.getApplication()));
    }
}
