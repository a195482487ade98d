// Stand-in for ExoPlayer r2.4's com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
// (MediaPlayer picks the container format itself).
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}
