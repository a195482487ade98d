/*
 * Checks the playlist list screen against a freshly filled database: setUp creates two playlists,
 * opens PlaylistActivity and waits for them to show, then each test drives a row menu or a tap and
 * checks the database, the play queue, toasts and the started activity.
 */
package floating.tube.player.bluebell.ui.activity;

import android.app.Application;
import android.content.Intent;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaylistActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private View root;

    @Before
    public void setUp() throws Exception {
        Host.start();
        FeedDbSource db = Db.fresh();
        // Mix is the first playlist made in a fresh database, so setId(1) puts video 2 in it; the
        // screen later shows Mix with 2 videos and Solo with 1.
        db.addToNewPlaylist(video(1), "Mix", null);
        db.addToPlaylist(video(2), new PlaylistItem().setId(1), null);
        db.addToNewPlaylist(video(3), "Solo", null);
        // All three playlist_feed rows are awaited before the activity is built, so its first load
        // sees every row.
        Db.await("SELECT count(*) FROM playlist_feed", "3");
        root = Robolectric.buildActivity(PlaylistActivity.class, PlaylistActivity.getNewActivityIntent(app))
                .setup().get().getWindow().getDecorView();
        Db.awaitText(root, "Solo");
    }

    @Test
    public void listsPlaylistsWithPlayAllAddAllAndDelete() {
        // Each playlist row reads as its name followed by its video count.
        assertTrue(Db.texts(root), Db.texts(root).contains("Mix\n2\nSolo\n1\n"));

        Db.rowMenu(root, "Mix", R.id.addAllToQueue);
        Db.await(Db.QUEUE, "1 Video 1,2 Video 2");
        Db.awaitToast("Videos added to the playing queue");

        Db.rowMenu(root, "Solo", R.id.playAll);
        Db.awaitPlaying("1 Video 3", "Video 3");

        Db.rowMenu(root, "Mix", R.id.delete);
        Db.await("SELECT playlist_name FROM playlist", "Solo");
        // Deleting Mix also drops its feed rows: only the row of Solo, whose id is 2, is left.
        Db.await("SELECT playlist_feed_parent_id FROM playlist_feed", "2");
        assertTrue(!Db.texts(root).contains("Mix"));

        Db.leaveBeforeLoad(PlaylistActivity.class, PlaylistActivity.getNewActivityIntent(app));
    }

    @Test
    public void tappingAPlaylistOpensItsContents() {
        Db.tap(root, "Solo");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PlaylistSubActivity.class.getName(), next.getComponent().getClassName());
        View sub = Robolectric.buildActivity(PlaylistSubActivity.class, next).setup().get().getWindow().getDecorView();
        Db.awaitText(sub, "Solo\n4:13\nVideo 3\n");
    }
}
