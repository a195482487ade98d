/*
 * Tests the My account tab of MainActivity against a fresh database: a test fills playlists,
 * favourites and the play queue, opens the tab through openMyAccount and reads the screen's texts
 * in order. The tall screen qualifier lets all three sections lay out at once, so their texts can
 * be matched as one string.
 */
package floating.tube.player.bluebell.ui.fragment;

import android.app.Application;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.data.Db;
import floating.tube.player.bluebell.data.FeedDbSource;
import floating.tube.player.bluebell.ui.activity.MainActivity;
import floating.tube.player.bluebell.ui.activity.PlaylistActivity;
import stubs.host.Host;

import static floating.tube.player.bluebell.data.Db.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MyAccountFragmentTest {
    private FeedDbSource db;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.start();
        db = Db.fresh();
    }

    /** Opens the main screen and taps its My account tab. */
    private View openMyAccount() {
        View root = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        Db.tap(root, "My account");
        Db.awaitText(root, "Playing queue");
        return root;
    }

    @Test
    public void listsFourOfEachWithMoreAndRowMenus() {
        // Five of each are stored, one more than each section shows.
        for (int i = 1; i <= 5; i++) {
            db.addToNewPlaylist(video(i), "List " + i, null);
            db.addToFavList(video(i), null);
            db.addToQueue(video(i), FeedDbSource.PLAY_LAST, null);
        }
        Db.await("SELECT count(*) FROM play_queue", "5");
        View root = openMyAccount();
        Db.awaitText(root, "Video 4");
        String texts = Db.texts(root);
        // Each section shows a title, a More link and four rows; a playlist row ends with its
        // count, here 1.
        assertTrue(texts, texts.matches("(?s).*Playlists\nMore\nList 1\n.*List 4\n1\nFavorites\nMore\n.*"
                + "Video 4\n.*Playing queue\nMore\n.*Video 4\n.*"));
        assertFalse(texts.contains("List 5"));
        // Splitting on Video counts eight titles, four favourites plus four queue entries, so the
        // fifth of each is left out.
        assertEquals(8, texts.split("Video ").length - 1);

        Db.tap(root, "Playlists");
        assertEquals(PlaylistActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        Db.rowMenu(root, "List 2", R.id.playAll);
        Db.awaitPlaying("1 Video 2", "Video 2");

        // Deleting List 3 leaves four playlists, and the expected text then has no More between
        // the section title and List 1.
        Db.rowMenu(root, "List 3", R.id.delete);
        Db.await("SELECT playlist_name FROM playlist", "List 1,List 2,List 4,List 5");
        Db.awaitText(root, "Playlists\nList 1\n");
    }

    @Test
    public void emptySectionsShowTheirTitlesAndMessages() {
        // With nothing stored, every section shows its title followed by its empty message.
        String texts = Db.texts(openMyAccount());
        assertTrue(texts, texts.startsWith("Playlists\nNo playlists yet\nFavorites\nNo favorites yet\n"
                + "Playing queue\nThe playing queue is empty\n"));
    }
}
