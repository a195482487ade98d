// Stand-in for ExoPlayer r2.4's com.google.android.exoplayer2.LoadControl (the stand-in player does its own buffering).
package com.google.android.exoplayer2;

public interface LoadControl {
}
