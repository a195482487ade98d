// Stand-in for ExoPlayer r2.4's com.google.android.exoplayer2.trackselection.TrackSelectionArray (only a callback parameter type).
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
