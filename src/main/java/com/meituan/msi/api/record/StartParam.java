package com.meituan.msi.api.record;

import com.meituan.msi.annotations.MsiSupport;

/** How RecorderManager.start records: length, sample rate, channels, bit rate, format, frame size and source. */
@MsiSupport
public class StartParam {
    public long duration = 60000;
    public int sampleRate = 8000;
    public int numberOfChannels = 2;
    public int encodeBitRate = 48000;
    /** "" (AAC), "PCM" or "wav"; none means "". */
    public String format;
    /** Bytes per frame event; none means no frame events. */
    public Integer frameSize;
    public String audioSource = "auto";
    public MtParam _mt;

    /** The app's own options: the privacy scene token, and whether to pause other players' sound. */
    @MsiSupport
    public static class MtParam {
        public String sceneToken;
        public boolean isInterruptPlayer;
    }

    @Override
    public String toString() {
        return "StartParam{duration=" + duration + ", sampleRate=" + sampleRate + ", numberOfChannels="
                + numberOfChannels + ", encodeBitRate=" + encodeBitRate + ", format=" + format
                + ", frameSize=" + frameSize + ", audioSource=" + audioSource + "}";
    }
}
