package com.meituan.android.elsa.clipper.encoder.avs;

import android.view.Surface;

import com.meituan.elsa.bean.record.RecordConfig;

/**
 * Stand-in for the Elsa clipper's media recorder (a media codec and microphone device, not
 * rebuilt here): it keeps its config and its recording state; there is no codec, so it offers no
 * input surface and records no time.
 */
public class ElsaMediaRecorder {
    public RecordConfig recordConfig;
    public boolean recording;

    public void setRecordConfig(RecordConfig config) {
        recordConfig = config;
    }

    public void start() {
        recording = true;
    }

    public void stop() {
        recording = false;
    }

    public Surface getInputSurface() {
        return null;
    }

    public long getRecordedTime() {
        return 0L;
    }

    public void releaseRecorder() {
        recording = false;
    }
}
