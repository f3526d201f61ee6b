package com.meituan.android.mtplayer.core;

/**
 * The video to play: its address (a URL or a file path) and whether it plays in a loop.
 */
public class DataSource {
    private final String url;
    private final boolean looping;

    public DataSource(String url, boolean looping) {
        this.url = url;
        this.looping = looping;
    }

    public String getUrl() {
        return url;
    }

    public boolean isLooping() {
        return looping;
    }
}
