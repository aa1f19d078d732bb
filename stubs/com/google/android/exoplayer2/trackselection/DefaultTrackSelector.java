// Stand-in for ExoPlayer 2.8's DefaultTrackSelector: what the player is made with; MediaPlayer picks
// the tracks itself. Not the real library.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
}
