package com.meituan.android.mtplayer.video;

/**
 * A media player of the player SDK, as a video configuration hands it on.
 */
public interface MediaPlayer {
}
