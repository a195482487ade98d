// Stand-in for ExoPlayer r2.4's com.google.android.exoplayer2.SimpleExoPlayer. The playing is done
// by android.media.MediaPlayer; its events are reported to the EventListeners as ExoPlayer states:
// BUFFERING while preparing, READY once prepared, ENDED on completion, onPlayerError on an error.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Only onPlayerStateChanged and onPlayerError are ever called here, while the real player also
 * reports timeline, track, loading and position changes.
 */
public class SimpleExoPlayer implements ExoPlayer {

    private final Context context;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new ArrayList<>();

    private int state = STATE_IDLE;
    private boolean released;
    private boolean playWhenReady;
    private float volume = 1;
    /** Position to seek to once prepared, or the last one known while not prepared. */
    private long position;

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext();

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setVolume(volume, volume);
                if (position > 0) {
                    mp.seekTo((int) position);
                }
                if (playWhenReady) {
                    mp.start();
                }
                setState(STATE_READY);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(STATE_ENDED);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                reportError(new ExoPlaybackException("MediaPlayer error " + what + "/" + extra, null));
                return true;
            }
        });
    }

    /**
     * Replaces whatever played before. The state changes and errors of this call reach listeners
     * added right after it, as with the real player.
     */
    public void prepare(MediaSource mediaSource) {
        handler.removeCallbacksAndMessages(null);
        mediaPlayer.reset();
        position = 0;
        state = STATE_BUFFERING;
        try {
            // Only an ExtractorMediaSource plays here: any other source fails this cast and is
            // reported through onPlayerError, whereas the real player takes any MediaSource.
            mediaPlayer.setDataSource(context, ((ExtractorMediaSource) mediaSource).getUri());
            mediaPlayer.prepareAsync();
        } catch (final Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    reportError(new ExoPlaybackException("Cannot open the source", e));
                }
            });
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state == STATE_BUFFERING) {
                    notifyState();
                }
            }
        });
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        // Listeners hear nothing of this change here, whereas the real player calls
        // onPlayerStateChanged with the new flag.
        this.playWhenReady = playWhenReady;
        if (state == STATE_READY) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * Volume 0-1.
     */
    public void setVolume(float volume) {
        this.volume = volume;
        if (isPrepared()) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public float getVolume() {
        return volume;
    }

    public void seekTo(long positionMs) {
        position = positionMs;
        if (isPrepared()) {
            mediaPlayer.seekTo((int) positionMs);
        }
    }

    public long getCurrentPosition() {
        return isPrepared() ? mediaPlayer.getCurrentPosition() : position;
    }

    /**
     * Stops playing and drops the source; the position stays readable.
     */
    public void stop() {
        position = getCurrentPosition();
        handler.removeCallbacksAndMessages(null);
        mediaPlayer.reset();
        setState(STATE_IDLE);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        mediaPlayer.release();
        released = true;
    }

    /**
     * Where the video is drawn; null detaches it. Called by SimpleExoPlayerView.
     */
    public void setVideoSurfaceHolder(SurfaceHolder surfaceHolder) {
        if (!released) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
    }

    private boolean isPrepared() {
        return state == STATE_READY || state == STATE_ENDED;
    }

    private void setState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        notifyState();
    }

    private void notifyState() {
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private void reportError(ExoPlaybackException error) {
        state = STATE_IDLE;
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerError(error);
        }
    }
}
