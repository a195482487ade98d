// Stand-in for ExoPlayer r2.4's com.google.android.exoplayer2.trackselection.DefaultTrackSelector
// (MediaPlayer plays the one stream it is given).
package com.google.android.exoplayer2.trackselection;

public final class DefaultTrackSelector extends TrackSelector {
    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
