// Stand-in for ExoPlayer r2.4's com.google.android.exoplayer2.Timeline (only a callback parameter type).
package com.google.android.exoplayer2;

public abstract class Timeline {
}
