/*
 * Shared helpers for the Robolectric data tests. fresh prepares the database, video builds
 * FeedItems to store, query, await, QUEUE and active read the stored play queue, and tap, rowMenu,
 * texts and the await methods drive and read the screens. Each await polls with Host.waitFor and
 * then asserts once more, so a timeout fails with the actual value in its message.
 */
package floating.tube.player.bluebell.data;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import floating.tube.player.bluebell.R;

import floating.tube.player.bluebell.model.youtube.playlist.Thumbnail;
import floating.tube.player.bluebell.model.youtube.video.ContentDetails;
import floating.tube.player.bluebell.model.youtube.video.FeedItem;
import floating.tube.player.bluebell.model.youtube.video.Snippet;
import floating.tube.player.bluebell.model.youtube.video.Statistics;
import floating.tube.player.bluebell.model.youtube.video.Thumbnails;
import floating.tube.player.bluebell.service.ChatHeadService;
import floating.tube.player.bluebell.util.AppPreference;
import stubs.host.Host;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: a fresh FeedDbSource per test, videos to store, and reads of the database and screen. */
public final class Db {
    private Db() {
    }

    /** The app's FeedDbSource, after Host.start() began a fresh one. */
    public static FeedDbSource fresh() throws Exception {
        // Creates the tables now, so test reads and the app's first task don't both try to.
        new FeedDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().close();
        // Must be called after Host.start, so that the instance returned is the fresh one.
        return FeedDbSource.getInstance(RuntimeEnvironment.getApplication());
    }

    public static FeedItem video(int n) {
        FeedItem item = new FeedItem();
        // n is appended to a fixed prefix, so video(1) gets id stubVid0001 and title Video 1;
        // numbers past 9 give longer ids.
        item.setYoutubeId("stubVid000" + n);
        item.setSnippet(new Snippet().withTitle("Video " + n).withChannelTitle("Channel " + n)
                .withThumbnails(new Thumbnails().setMedium(new Thumbnail().withUrl(""))));
        // The fixed duration and view count make test videos differ only by n.
        item.setContentDetails(new ContentDetails().withDuration("PT4M13S"));
        item.setStatistics(new Statistics().withViewCount("100"));
        return item;
    }

    /** The first column of each row of the query, joined with ",". */
    public static String query(String sql) {
        // Each call opens a new helper and connection and closes them at the end, so every read
        // sees what the app's tasks have committed by then.
        SQLiteDatabase db = new FeedDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        List<String> values = new ArrayList<>();
        while (c.moveToNext()) {
            values.add(c.getString(0));
        }
        c.close();
        db.close();
        // String.join writes a null column value as the text null.
        return String.join(",", values);
    }

    /** Waits until the query gives the expected rows (the FeedDbSource tasks run in the background). */
    public static void await(String sql, String expected) {
        // The result of waitFor is ignored; the assertEquals after it reports the last value seen
        // when the wait ran out.
        Host.waitFor(() -> expected.equals(query(sql)));
        assertEquals(expected, query(sql));
    }

    /**
     * Opens the screen and leaves it before its list has loaded, as a user who turns back at once;
     * the load that reports back afterwards must not fail.
     */
    public static void leaveBeforeLoad(Class<? extends Activity> screen, Intent intent) {
        // The whole lifecycle runs in one chain, so the screen is destroyed while its load is
        // still queued.
        Robolectric.buildActivity(screen, intent).create().start().resume().pause().stop().destroy();
        // The FeedDbSource tasks run one after another, so this one reports back after the load.
        final boolean[] loaded = {false};
        // An empty task queued behind the load: once its onPostExecute has run, the load's
        // onPostExecute has run too, and any failure in it has already surfaced.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // A one-element array is used because the anonymous class can only capture a final
                // local.
                loaded[0] = true;
            }
        }.execute();
        assertTrue(Host.waitFor(() -> loaded[0]));
    }

    /** Sort id and title of each queued video, in queue order. */
    public static final String QUEUE = "SELECT play_queue_sort_id || ' ' || video_feed_name FROM play_queue a INNER JOIN video_feed b ON a.play_queue_video_id=b._id ORDER BY play_queue_sort_id";

    public static String active() {
        // With no active video the stored id is -1, and no row matches it.
        return query("SELECT video_feed_name FROM video_feed WHERE _id=" + new AppPreference(RuntimeEnvironment.getApplication()).getActiveFeedId());
    }

    /** The queue task stores the active id after its rows, so a queue wait may see it set late. */
    public static void awaitActive(String expected) {
        Host.waitFor(() -> expected.equals(active()));
        assertEquals(expected, active());
    }

    /** Waits for the queue and its active video, and checks that the player service was started. */
    public static void awaitPlaying(String queue, String active) {
        await(QUEUE, queue);
        awaitActive(active);
        // startedService takes the start off the queue, so another check needs another service
        // start.
        assertEquals(ChatHeadService.class.getName(), startedService());
    }

    /** The visible texts under view, one per line. */
    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        // Only shown, non-empty TextViews count; buttons and edit texts are TextViews too, so
        // their text is included.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        // Children are visited depth first in layout order, so the lines follow the view tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    /** Taps the view showing the text, or the nearest clickable view holding it (a list row, a tab). */
    public static void tap(View root, String text) {
        View view = Host.find(root, text);
        // Climbs the parents until one is clickable, for example from a title TextView up to its
        // list row.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Picks the action from the popup menu of the list row showing the text. */
    public static void rowMenu(View root, String text, int actionId) {
        View row = Host.find(root, text);
        // The row is the direct child of the RecyclerView; its moreButton is looked up from there,
        // so the button of another row cannot be matched.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.moreButton).performClick();
        // Acts on the menu that the row's button just opened; flag 0 asks for no extra menu
        // behaviour.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(actionId, 0);
    }

    /** Waits for the app to start a service and gives its class name. */
    public static String startedService() {
        // peek waits without taking the start off the queue; get then removes it.
        Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName();
    }

    public static void awaitToast(String text) {
        // Only the latest toast is compared, so an earlier toast with the same text does not
        // satisfy the wait.
        Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Waits until the screen shows the text. */
    public static void awaitText(View root, String text) {
        // The failure message lists all visible texts, to show what the screen held instead.
        assertTrue(text + " not in\n" + texts(root), Host.waitFor(() -> texts(root).contains(text)));
    }
}
