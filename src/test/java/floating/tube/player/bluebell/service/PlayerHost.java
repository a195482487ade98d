/*
 * Shared helpers for the player tests. They start the test host, fetch video items through the
 * app's own API service, queue items through FeedDbSource, and run and later destroy the
 * ChatHeadService instances the app starts. Tests call start first, queue before starting the
 * service, runStartedService to get the instance, and destroyServices in tearDown. The static
 * services list is the state that ties the last two together. playing gives tests a single
 * condition for a floating player that is truly playing.
 */
package floating.tube.player.bluebell.service;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import floating.tube.player.bluebell.AppController;
import floating.tube.player.bluebell.data.FeedDb;
import floating.tube.player.bluebell.data.FeedDbSource;
import floating.tube.player.bluebell.model.youtube.video.FeedItem;
import floating.tube.player.bluebell.net.ApiService;
import stubs.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper for the players: the host, the stand-in's videos, the queue and started services. */
public final class PlayerHost {
    private PlayerHost() {
    }

    /** Host.start(), and the test's app. */
    public static Application start() throws Exception {
        Host.start();
        return RuntimeEnvironment.getApplication();
    }

    /** The stand-in's videos with these ids, as the app's videos request reads them. */
    public static List<FeedItem> videos(String ids) throws Exception {
        // The options mirror the app's videos request: a comma-joined id list plus the parts to
        // fetch.
        Map<String, String> options = new HashMap<>();
        options.put("id", ids);
        options.put("part", "snippet,contentDetails,statistics");
        // execute runs the request synchronously on the calling test thread, so the items are
        // ready when this returns.
        return AppController.getApiService().getPopularFeed(ApiService.URL_YOUTUBE_VIDEOS, options)
                .execute().body().getFeedItems();
    }

    /** Queues the item as the list actions do (FeedDbSource.PLAY_NOW, PLAY_LAST, ...). */
    public static void queue(FeedItem item, int action) {
        // A one-element array lets the anonymous callback set a flag that the lambda below can
        // read, because captured locals must be effectively final.
        final boolean[] done = {false};
        FeedDbSource.getInstance(RuntimeEnvironment.getApplication()).addToQueue(item, action,
                new FeedDb.CallbackAddToPlaylist() {
                    @Override
                    public void onDuplicateSongError() {
                        // A duplicate also counts as done, so queueing an item that is already
                        // queued returns instead of waiting out the timeout.
                        done[0] = true;
                    }

                    @Override
                    public void onSuccess() {
                        done[0] = true;
                    }
                });
        // Blocks until the add has finished, so callers can start the service right after this
        // returns.
        assertTrue(Host.waitFor(() -> done[0]));
    }

    /**
     * Holds every controller run since the last destroyServices. Because the list is static, the
     * clear in destroyServices keeps one test's services out of the next.
     */
    private static final List<ServiceController<ChatHeadService>> services = new ArrayList<>();

    /** Runs the service the app started last, as the device does. */
    public static ChatHeadService runStartedService() {
        // getNextStartedService takes the pending intent off the shadow, so each call handles the
        // next start in order. The assert fails if some other service was started instead.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ChatHeadService.class.getName(), intent.getComponent().getClassName());
        // create then startCommand(0, 1) runs onCreate and then onStartCommand with flags 0 and
        // start id 1.
        services.add(Robolectric.buildService(ChatHeadService.class, intent).create().startCommand(0, 1));
        return services.get(services.size() - 1).get();
    }

    /** Destroys the services run, as the device does once they stopped (ChatHeadService.isRunning). */
    public static void destroyServices() {
        for (ServiceController<ChatHeadService> service : services) {
            service.destroy();
        }
        services.clear();
    }

    /** The floating player is past its loading and its video runs. */
    public static boolean playing(ChatHeadService service) {
        // All three must hold: the player exists and is set to play, its position has moved past
        // 0, and the progress bar is gone. A player that is only prepared, or still showing
        // loading, does not count.
        return service.player != null && service.player.getPlayWhenReady()
                && service.player.getCurrentPosition() > 0
                && service.floatingPlayerProgressBar.getVisibility() == View.GONE;
    }
}
