package com.meituan.android.yoda.util;

import android.content.Context;
import android.media.MediaRecorder;

import com.meituan.android.yoda.monitor.log.YodaLogger;
import com.meituan.android.yoda.widget.view.ViewCallback;

import java.io.File;

/**
 * Records the user's voice for a voice-print check into the app's cache; a recording stopped
 * without discard is handed to the page to send, a discarded one is deleted.
 */
public final class VoiceRecorder {

    private final Context context;
    private ViewCallback callback;
    private MediaRecorder recorder;
    private File file;

    public VoiceRecorder(Context context) {
        this.context = context;
    }

    public void attach(ViewCallback callback) {
        this.callback = callback;
    }

    public void startRecording() {
        stopRecording(true);
        try {
            file = File.createTempFile("yoda_voice", ".amr", context.getCacheDir());
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            YodaLogger.log("VoiceRecorder", "startRecording failed: " + e.getMessage());
            if (file != null) {
                file.delete();
            }
            release();
        }
    }

    /**
     * Ends the recording; a discarded one (too short, too long, cancelled) is deleted, otherwise
     * the file goes to the page.
     */
    public void stopRecording(boolean discard) {
        if (recorder == null) {
            return;
        }
        File recorded = file;
        try {
            recorder.stop();
        } catch (Exception e) {
            discard = true;
        }
        release();
        if (!discard && callback != null) {
            callback.uploadRecord(recorded);
        } else if (recorded != null) {
            recorded.delete();
        }
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        file = null;
    }
}
