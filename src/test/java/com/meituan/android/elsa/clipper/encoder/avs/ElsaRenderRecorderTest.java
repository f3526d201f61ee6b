/*
 * Checks that ElsaRenderRecorder reports an encoder that throws on start as a failed recording,
 * and that a second start runs and fails the same way. The encoder field is replaced by one whose
 * start always throws. A listener passes each failure message through a blocking queue. Two
 * attempts run, each waiting for the recorder's thread flag to clear and then expecting the output
 * file's absolute path as the message.
 */
package com.meituan.android.elsa.clipper.encoder.avs;

import static org.junit.Assert.assertEquals;

import com.meituan.elsa.bean.record.RecordConfig;
import com.meituan.elsa.intf.recorder.RecorderListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ElsaRenderRecorderTest {

    /** An encoder that fails to start ends the recording, and the next start tries again. */
    @Test
    public void aRecordingThatFailsToStartCanBeStartedAgain() throws Exception {
        // The failure message is expected to equal this file's absolute path.
        File output = new File(System.getProperty("java.io.tmpdir"), "clip.mp4");
        ElsaRenderRecorder recorder = new ElsaRenderRecorder();
        recorder.setRecordConfig(new RecordConfig.RecordConfigBuilder().setOutputFile(output).build());
        // Set straight on the field, so every start of this recorder throws.
        recorder.encoder = new ElsaMediaRecorder() {
            @Override
            public void start() {
                throw new IllegalStateException("no codec");
            }
        };
        // Carries failure messages from the recorder's thread to the test thread.
        LinkedBlockingQueue<String> failures = new LinkedBlockingQueue<>();
        RecorderListener listener = new RecorderListener() {
            @Override
            public void onRecordSuccess(String videoPath) {
            }

            @Override
            public void onRecordFail(String msg) {
                failures.add(msg);
            }

            @Override
            public void onRecordCancel() {
            }
        };
        for (int attempt = 0; attempt < 2; attempt++) {
            // Waits up to 200 × 10 ms = 2 s for the previous attempt's thread to finish; a second
            // start while it still runs would not test a fresh start.
            for (int i = 0; i < 200 && recorder.threadStarted; i++) {
                Thread.sleep(10);
            }
            recorder.setListener(listener);
            recorder.start();
            // poll gives null after 5 s without a failure, so the assert fails instead of hanging.
            assertEquals(output.getAbsolutePath(), failures.poll(5, TimeUnit.SECONDS));
        }
    }
}
