/*
 * The nested Factory holds the BandwidthMeter passed to its constructor, and it keeps no other
 * state.
 */
package floating.tube.player.bluebell.extra;

import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

/**
 * Video track selection that adapts to the measured bandwidth. The players only hand its Factory
 * to the track selector.
 */
public class AdaptiveVideoTrackSelection {

    public static final class Factory implements TrackSelection.Factory {
        /**
         * Final, so a factory always keeps the meter it was given.
         */
        private final BandwidthMeter bandwidthMeter;

        public Factory(BandwidthMeter bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
        }
    }
}
