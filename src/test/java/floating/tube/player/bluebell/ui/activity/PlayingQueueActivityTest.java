/*
 * Tests the playing queue screen on a four-video queue set up before each test. It exercises play
 * next, delete and clear queue, and after each action checks both the screen and the stored queue.
 * The h1000dp qualifier gives a tall screen so every row can lay out and titles sees them all.
 * open waits for the third row's text. titles drops every line that does not start with Video, so
 * only row titles are compared.
 */
package floating.tube.player.bluebell.ui.activity;

import android.app.Activity;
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
import floating.tube.player.bluebell.service.ChatHeadService;
import stubs.host.Host;

import static floating.tube.player.bluebell.data.Db.video;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PlayingQueueActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
        FeedDbSource db = Db.fresh();
        for (int i = 1; i <= 4; i++) {
            db.addToQueue(video(i), FeedDbSource.PLAY_LAST, null);
        }
        Db.await(Db.QUEUE, "1 Video 1,2 Video 2,3 Video 3,4 Video 4");
    }

    private Activity open() {
        Activity queue = Robolectric.buildActivity(PlayingQueueActivity.class,
                PlayingQueueActivity.getNewActivityIntent(RuntimeEnvironment.getApplication())).setup().get();
        Db.awaitText(queue.getWindow().getDecorView(), "Video 3");
        return queue;
    }

    private static String titles(Activity queue) {
        // The multiline pattern removes each whole line that does not start with Video, newline
        // included, leaving text like "Video 1\nVideo 2\n".
        return Db.texts(queue.getWindow().getDecorView()).replaceAll("(?m)^(?!Video).*\n", "");
    }

    @Test
    public void playNextDeleteAndClear() {
        Activity queue = open();
        View root = queue.getWindow().getDecorView();
        // Play next on Video 4 moves it right after the active Video 1, giving 1 Video 1, 2 Video
        // 4, 3 Video 2, 4 Video 3. The list updates asynchronously, so the screen is polled.
        Db.rowMenu(root, "Video 4", R.id.playNext);
        Host.waitFor(() -> titles(queue).equals("Video 1\nVideo 4\nVideo 2\nVideo 3\n"));
        assertEquals("Video 1\nVideo 4\nVideo 2\nVideo 3\n", titles(queue));
        Db.await(Db.QUEUE, "1 Video 1,2 Video 4,3 Video 2,4 Video 3");
        // The play-next action also starts ChatHeadService.
        assertEquals(ChatHeadService.class.getName(), Db.startedService());

        // Deleting the active first row makes the next row, Video 4, active, and the rest are
        // renumbered from 1.
        Db.rowMenu(root, "Video 1", R.id.delete);
        Db.await(Db.QUEUE, "1 Video 4,2 Video 2,3 Video 3");
        Db.awaitActive("Video 4");
        assertEquals("Video 4\nVideo 2\nVideo 3\n", titles(queue));

        shadowOf(queue).clickMenuItem(R.id.clearQueue);
        // Clearing empties the stored queue and the list, shows the cleared toast and then the
        // empty-state text.
        Db.await(Db.QUEUE, "");
        Db.awaitToast("Playing queue cleared");
        assertEquals("", titles(queue));
        Db.awaitText(root, "Nothing found");

        Db.leaveBeforeLoad(PlayingQueueActivity.class,
                PlayingQueueActivity.getNewActivityIntent(RuntimeEnvironment.getApplication()));
    }
}
