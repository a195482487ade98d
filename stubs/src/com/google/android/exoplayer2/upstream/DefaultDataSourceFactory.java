// Stand-in for ExoPlayer r2.4's com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
// (MediaPlayer opens the stream itself).
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory {
    public DefaultDataSourceFactory(Context context, String userAgent, BandwidthMeter listener) {
    }
}
