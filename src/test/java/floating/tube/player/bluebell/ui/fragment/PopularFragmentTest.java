/*
 * Tests the popular feed on MainActivity's list: its rows, the retry path when loading fails, and
 * every item action from a row's popup menu. row scrolls a position into view and waits for its
 * holder, menu picks an item as a user would, toastAfter and dialogAfter run an action and wait
 * for a new toast or dialog, and load turns a FeedDbSource callback into a returned value, so each
 * action is checked both on screen and in the database.
 */
package floating.tube.player.bluebell.ui.fragment;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.data.FeedDb;
import floating.tube.player.bluebell.data.FeedDbSource;
import floating.tube.player.bluebell.model.PlaylistItem;
import floating.tube.player.bluebell.model.youtube.video.FeedItem;
import floating.tube.player.bluebell.net.NetworkUtil;
import floating.tube.player.bluebell.service.ChatHeadService;
import floating.tube.player.bluebell.ui.activity.MainActivity;
import floating.tube.player.bluebell.ui.adapter.PopularFeedAdapterMain;
import floating.tube.player.bluebell.util.AppPreference;
import stubs.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PopularFragmentTest {
    /**
     * Toast text for a successful add, shared by favourites, playlists and the queue.
     */
    private static final String ADDED = "Video added";

    private Application app;
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void setUp() {
        Host.start();
        app = RuntimeEnvironment.getApplication();
    }

    private void startMain() {
        main = Robolectric.buildActivity(MainActivity.class, MainActivity.getNewActivityIntent(app)).setup().get();
        list = main.findViewById(R.id.list);
    }

    private View row(int position) {
        // The RecyclerView only has holders for laid-out rows, so the position is scrolled to and
        // its holder awaited before its view is used.
        list.scrollToPosition(position);
        assertTrue(Host.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String youtubeId(int position) {
        // The id comes from the adapter's values rather than the row's views, so it works for rows
        // not on screen.
        return ((PopularFeedAdapterMain) list.getAdapter()).getValues().get(position).getYoutubeId();
    }

    /** Opens the row's menu and picks the item, as a user would. */
    private void menu(int position, int itemId) {
        row(position).findViewById(R.id.moreButton).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    private String toastAfter(Runnable action) {
        // Counting toasts rather than comparing text catches a new toast even when its text
        // matches the last one, as with the two Video added toasts in a row.
        int before = ShadowToast.shownToastCount();
        action.run();
        assertTrue(Host.waitFor(() -> ShadowToast.shownToastCount() > before));
        return ShadowToast.getTextOfLatestToast();
    }

    @SuppressWarnings("unchecked")
    private <T extends Dialog> T dialogAfter(Runnable action) {
        // Waits until the latest dialog is a different object from the one before the action, so
        // the returned dialog is the one the action opened; the cast to T is unchecked and fails
        // where the caller expects the wrong dialog type.
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != before));
        return (T) ShadowDialog.getLatestDialog();
    }

    private String createPlaylist(AlertDialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.nameEditText)).setText(name);
        // The positive button submits the name, and its outcome is read from the toast it shows.
        return toastAfter(() -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
    }

    private static <T> T load(Consumer<FeedDb.CallbackLoadData<T>> query) {
        // A list lets the anonymous callback record its answer; onDataNotAvailable adds null, so
        // that case also ends the wait and load returns null.
        List<T> result = new ArrayList<>();
        query.accept(new FeedDb.CallbackLoadData<T>() {
            @Override
            public void onDataNotAvailable() {
                result.add(null);
            }

            @Override
            public void onSuccess(T data) {
                result.add(data);
            }
        });
        assertTrue(Host.waitFor(() -> !result.isEmpty()));
        return result.get(0);
    }

    private static List<String> ids(List<FeedItem> items) {
        List<String> ids = new ArrayList<>();
        for (FeedItem item : items) {
            ids.add(item.getYoutubeId());
        }
        return ids;
    }

    @Test
    public void showsThePopularPlaylistVideos() {
        startMain();
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 10));
        View row = row(0);
        assertEquals("Sunset Drive - Pop Mix (Official Music Video)",
                ((TextView) row.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals("Harbor Lights", ((TextView) row.findViewById(R.id.userNameTextView)).getText().toString());
        assertEquals("1520000 views", ((TextView) row.findViewById(R.id.viewCountTextView)).getText().toString());
        assertEquals("4:13", ((TextView) row.findViewById(R.id.durationTextView)).getText().toString());
        // Row 9 holds a video over an hour long, shown with hours as 1:24:00, while row 0 shows
        // 4:13.
        assertEquals("1:24:00", ((TextView) row(9).findViewById(R.id.durationTextView)).getText().toString());
        // The thumbnail loads after the row is shown, so its drawable is awaited.
        assertTrue(Host.waitFor(() -> ((ImageView) row.findViewById(R.id.thumbImageView)).getDrawable() != null));
        assertEquals("stubVid0016", youtubeId(9));
    }

    @Test
    public void retryViewAndToastWhenTheServerFails() {
        // Loading from a base URL that cannot be reached must show the retry view and the network
        // error toast.
        NetworkUtil.setYoutubeBaseUrl("http://127.0.0.1:1/");
        startMain();
        View retry = main.findViewById(R.id.retryButton1);
        assertTrue(Host.waitFor(() -> retry.getVisibility() == View.VISIBLE));
        assertEquals(app.getString(R.string.toast_msg_network_error), ShadowToast.getTextOfLatestToast());

        // Pointing back at Host.youtube and tapping retry must load the full ten rows.
        NetworkUtil.setYoutubeBaseUrl(Host.youtube.baseUrl());
        retry.performClick();
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 10));
    }

    @Test
    public void itemActionsGiveTheirToastOrDialogAndFillTheDatabase() {
        startMain();
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 10));
        FeedDbSource db = FeedDbSource.getInstance(app);

        assertEquals(ADDED, toastAfter(() -> menu(0, R.id.addToFavorite)));
        // A second add of the same video is refused, and the table still holds only video 0.
        assertEquals("This video is already in Favorites", toastAfter(() -> menu(0, R.id.addToFavorite)));
        assertEquals(Collections.singletonList(youtubeId(0)), ids(load(db::getFavList)));

        // No playlist yet: the new-playlist dialog, which refuses an empty name
        AlertDialog create = dialogAfter(() -> menu(0, R.id.addToPlayList));
        // A blank name of one space is refused with the empty-name toast.
        assertEquals(app.getString(R.string.toast_error_empty_playlist_name), createPlaylist(create, " "));
        assertEquals(ADDED, createPlaylist(dialogAfter(() -> menu(0, R.id.addToPlayList)), "Road trip"));
        // Once a playlist exists, the add opens a chooser listing it; confirming with Road trip,
        // its only entry, reports video 0 as already there.
        MaterialDialog chooser = dialogAfter(() -> menu(0, R.id.addToPlayList));
        assertEquals(Collections.singletonList("Road trip"), chooser.getItems());
        assertEquals("This video is already in Road trip",
                toastAfter(() -> chooser.getActionButton(DialogAction.POSITIVE).performClick()));
        MaterialDialog chooser2 = dialogAfter(() -> menu(1, R.id.addToPlayList));
        // For video 1 the chooser's neutral button opens the new-playlist dialog, which refuses
        // the taken name Road trip.
        AlertDialog create2 = dialogAfter(() -> chooser2.getActionButton(DialogAction.NEUTRAL).performClick());
        assertEquals(app.getString(R.string.toast_playlist_error_duplicate_name), createPlaylist(create2, "Road trip"));
        // Only one playlist exists and it holds only video 0, so neither refused attempt wrote a
        // row.
        List<PlaylistItem> playlists = load(db::getPlayLists);
        assertEquals(1, playlists.size());
        assertEquals(Collections.singletonList(youtubeId(0)),
                ids(load(callback -> db.getPlaylistSubFeed(playlists.get(0).getId(), callback))));

        assertEquals(ADDED, toastAfter(() -> menu(1, R.id.addToQueue)));
        // Adding to the queue starts no service, while play next below does start ChatHeadService.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(ADDED, toastAfter(() -> menu(0, R.id.playNext)));
        assertEquals(ChatHeadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        menu(2, R.id.playNow);
        // Play now is checked through the service it starts; peek keeps that intent recorded.
        assertTrue(Host.waitFor(() -> shadowOf(app).peekNextStartedService() != null));
        List<FeedItem> queue = load(db::getPlayingQueue);
        List<String> queued = ids(queue);
        // Sorted so the check does not depend on queue order.
        Collections.sort(queued);
        assertEquals(Arrays.asList(youtubeId(0), youtubeId(1), youtubeId(2)), queued);
        for (FeedItem item : queue) {
            if (item.getYoutubeId().equals(youtubeId(2))) {
                // The video started with play now must be the active feed, matched by its local
                // id.
                assertEquals(item.getLocalId(), new AppPreference(app).getActiveFeedId());
            }
        }
    }
}
