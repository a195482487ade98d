// Stand-in for ExoPlayer r2.4's com.google.android.exoplayer2.ExoPlaybackException: the error
// SimpleExoPlayer hands to onPlayerError, wrapping what went wrong.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
