// Stand-in for ExoPlayer r2.4's com.google.android.exoplayer2.source.TrackGroupArray (only a callback parameter type).
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
