// Stand-in for ExoPlayer r2.4's com.google.android.exoplayer2.DefaultLoadControl.
package com.google.android.exoplayer2;

public final class DefaultLoadControl implements LoadControl {
}
