/*
 * Stand-in for the device the app runs on, under Robolectric: starts the stand-in servers of
 * stubs/server on this machine, points the app's settings at them, starts the app's process
 * state afresh, tells Robolectric's
 * MediaPlayer what the served media are, and runs the main looper as a device would.
 */
package stubs.host;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import floating.tube.player.bluebell.ads.Bluebell_Const;
import floating.tube.player.bluebell.data.FeedDbSource;
import floating.tube.player.bluebell.net.NetworkUtil;
import stubs.server.AdConfigServer;
import stubs.server.YoutubeServer;

import static org.robolectric.Shadows.shadowOf;

public final class Host {
    /** How long the served placeholder media play, in ms. */
    public static final int MEDIA_DURATION = 5000;
    /** How long they play in this run; the start command sets it longer. */
    static int mediaDuration;

    public static AdConfigServer ads;
    public static YoutubeServer youtube;

    private Host() {
    }

    /** Starts the servers once and points the app at them; call before the app starts. */
    public static synchronized void start() {
        if (ads == null) {
            ads = AdConfigServer.start();
            youtube = YoutubeServer.start();
        }
        ads.setAdScreenActive(false);
        Bluebell_Const.HOST_URL = ads.baseUrl();
        Bluebell_Const.AD_SCREEN_VISIBLE = "";
        NetworkUtil.setYoutubeBaseUrl(youtube.baseUrl());
        // A new process: the database singleton must not keep the previous run's context.
        ReflectionHelpers.setStaticField(FeedDbSource.class, "INSTANCE", null);
        mediaDuration = MEDIA_DURATION;
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                String uri = ReflectionHelpers.getField(source, "dataSource");
                return uri.startsWith(youtube.baseUrl() + "media/")
                        ? new ShadowMediaPlayer.MediaInfo(mediaDuration, 0) : null;
            }
        });
    }

    /**
     * Runs the main looper, letting background work and 50 ms of device time pass each round,
     * until done answers true; gives up after 15 s.
     */
    public static boolean waitFor(Callable<Boolean> done) {
        return waitFor(done, 15000);
    }

    /** As waitFor(done), giving up after the given real time in ms. */
    public static boolean waitFor(Callable<Boolean> done, long millis) {
        long end = System.currentTimeMillis() + millis;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                if (done.call()) {
                    return true;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return false;
    }

    /** The shown view under view whose text or content description is text, or null. */
    public static View find(View view, String text) {
        boolean named = view instanceof TextView && text.contentEquals(((TextView) view).getText())
                || view.getContentDescription() != null && text.contentEquals(view.getContentDescription());
        if (named && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
