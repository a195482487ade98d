// Stand-in for ExoPlayer r2.4's com.google.android.exoplayer2.upstream.BandwidthMeter.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
