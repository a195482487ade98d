/*
 * Exercises the screen for one playlist's videos: setUp puts videos 1 to 3 in playlist 1, named
 * Mix, and the test opens it by id and name, uses each row's menu and checks the play queue, the
 * favourites table and the playlist's own rows.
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
import floating.tube.player.bluebell.model.PlaylistItem;
import stubs.host.Host;

import static floating.tube.player.bluebell.data.Db.video;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PlaylistSubActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
        FeedDbSource db = Db.fresh();
        db.addToNewPlaylist(video(1), "Mix", null);
        db.addToPlaylist(video(2), new PlaylistItem().setId(1), null);
        db.addToPlaylist(video(3), new PlaylistItem().setId(1), null);
        Db.await("SELECT count(*) FROM playlist_feed", "3");
    }

    @Test
    public void showsThePlaylistWithItsActionsAndDelete() {
        // The intent carries the playlist id 1 and the title Mix that heads the screen.
        View root = Robolectric.buildActivity(PlaylistSubActivity.class,
                PlaylistSubActivity.getNewActivityIntent(RuntimeEnvironment.getApplication(), 1, "Mix"))
                .setup().get().getWindow().getDecorView();
        Db.awaitText(root, "Video 3");

        Db.rowMenu(root, "Video 2", R.id.playNext);
        Db.awaitPlaying("1 Video 2", "Video 2");

        Db.rowMenu(root, "Video 3", R.id.addToQueue);
        Db.await(Db.QUEUE, "1 Video 2,2 Video 3");
        // Adding the same video a second time is answered with the already-queued toast.
        Db.rowMenu(root, "Video 3", R.id.addToQueue);
        Db.awaitToast("This video is already in Playing queue");

        Db.rowMenu(root, "Video 1", R.id.addToFavorite);
        Db.await("SELECT fav_item_video_id FROM fav_list", "1");

        // Removing video 1 must update both the feed rows and the stored playlist_count, here from
        // 3 to 2, and the screen then lists only videos 2 and 3 under the title.
        Db.rowMenu(root, "Video 1", R.id.delete);
        Db.await("SELECT playlist_feed_video_id FROM playlist_feed", "2,3");
        assertEquals("2", Db.query("SELECT playlist_count FROM playlist"));
        assertEquals("Mix\n4:13\nVideo 2\nChannel 2\n100 views\n4:13\nVideo 3\nChannel 3\n100 views\n", Db.texts(root));

        Db.leaveBeforeLoad(PlaylistSubActivity.class,
                PlaylistSubActivity.getNewActivityIntent(RuntimeEnvironment.getApplication(), 1, "Mix"));
    }
}
