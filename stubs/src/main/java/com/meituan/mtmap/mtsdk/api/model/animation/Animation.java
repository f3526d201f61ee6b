package com.meituan.mtmap.mtsdk.api.model.animation;

/** Map renderer stand-in (not rebuilt): an overlay animation, its duration in milliseconds. */
public class Animation {
    private long duration;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
