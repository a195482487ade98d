// Stand-in for ExoPlayer r2.4's com.google.android.exoplayer2.PlaybackParameters (only a callback parameter type).
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
