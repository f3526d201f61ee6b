/*
 * Records microphone audio as raw 16 kHz mono 16-bit PCM into a file on a thread-pool thread, and
 * reports the outcome through IRecordCallback. startRecord claims the singleton under its lock by
 * setting pending, then queues a task. The task creates the recorder, starts it and calls onStart.
 * It then loops, reading samples into a short buffer and writing them to the file, until running
 * is cleared or sixty seconds pass. After that it releases the recorder and calls onCompleted.
 * stopRecord runs on the caller's thread and only clears running, so the loop ends at its next
 * check. audioRecord, running, pending, interruptCode, file and duration are shared between the
 * two threads, and only one capture can exist at a time.
 */
package com.dianping.titans.js.jshandler.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dianping.titans.utils.TitansReporter;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.PrivacyAudioRecord;
import com.sankuai.meituan.android.knb.KNBRuntime;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class KNBAudioManager {
    /**
     * Milliseconds since the loop began. It is updated only after a positive read or once the
     * limit has passed, and it is reported in whole seconds.
     */
    int duration = 0;
    /**
     * Volatile because stopRecord writes it on the caller's thread while the loop reads it on the
     * pool thread.
     */
    volatile boolean running = false;
    /**
     * The cap of 60000 ms. At 32000 bytes per second, a full-length capture writes about 1,920,000
     * bytes.
     */
    private static int MAX_DURATION = 60 * 1000;
    private static final int SOURCE = MediaRecorder.AudioSource.DEFAULT;
    private static final int FREQUENCY = 16000;
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Floor for the buffer size. The resulting number is passed as the recorder's buffer size in
     * bytes and is also used as the length of the short array.
     */
    private static int DEFAULT_BUFFER_COUNT = 1024 * 2;

    private KNBAudioManager() {
    }

    /**
     * The Holder class is initialised on the first call, and the JVM's class initialisation
     * creates exactly one instance even under concurrent calls.
     */
    public static KNBAudioManager getInstance() {
        return Holder.instance;
    }

    static class Holder {
        static final KNBAudioManager instance = new KNBAudioManager();
    }

    /**
     * Assigned inside the pool task and set back to null when the capture completes or fails.
     * stopRecord treats non-null as an active capture.
     */
    PrivacyAudioRecord audioRecord;
    File file;
    /**
     * Set to INTERCEPT_CODE_TITANS when a capture starts, so a run ended by the time limit reports
     * 2. stopRecord overwrites it with INTERCEPT_CODE_BUSINESS.
     */
    int interruptCode;
    /**
     * Covers the window between queueing the task and assigning audioRecord, so a second request
     * in that gap is also rejected.
     */
    private volatile boolean pending;

    /**
     * While a capture is pending or audioRecord is non-null, a second request fails with
     * ERROR_CODE_ALREADY_RECORD. The field is set inside the pool task, not here; both are cleared
     * when the capture ends or fails.
     */
    public void startRecord(@NonNull IRecordCallback callback, @NonNull File file, String scenetoken) {
        synchronized (this) {
            if (audioRecord != null || pending) {
                callback.onFail("already recording", ERROR_CODE_ALREADY_RECORD);
                return;
            }
            pending = true;
            // The task reads this field, not a captured copy. It cannot be replaced mid-capture
            // because later calls are rejected while pending is set.
            this.file = file;
            executeTask(makeRecordTask(scenetoken, callback));
        }
    }

    private Runnable makeRecordTask(String scenetoken, @NonNull IRecordCallback callback) {
        return new Runnable() {
            @Override
            public void run() {
                int minBufferSize = AudioRecord.getMinBufferSize(FREQUENCY, CHANNEL, ENCODING);
                // getMinBufferSize may return a negative error code or a small size. Either way
                // the max lifts it to at least 2048, e.g. a returned 1280 becomes 2048.
                minBufferSize = Math.max(minBufferSize, DEFAULT_BUFFER_COUNT);
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        audioRecord = Privacy.createAudioRecord(scenetoken, SOURCE, FREQUENCY, CHANNEL, ENCODING, minBufferSize);
                    } else {
                        audioRecord = Privacy.createAudioRecord(scenetoken, SOURCE, FREQUENCY, CHANNEL, ENCODING, minBufferSize);
                    }
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    interruptCode = INTERCEPT_CODE_TITANS;
                    audioRecord.startRecording();
                    log("startRecord begin,interruptCode:", interruptCode);
                    // running becomes true only after onStart returns, so a stopRecord call
                    // arriving before then takes its wrong-state branch.
                    callback.onStart();
                    running = true;
                    //写数据到pcm文件
                    try (OutputStream out = new FileOutputStream(file);
                         BufferedOutputStream bos = new BufferedOutputStream(out);
                         DataOutputStream dos = new DataOutputStream(bos)) {
                        short[] buffers = new short[minBufferSize];
                        long t = System.currentTimeMillis();
                        while (running) {
                            log("startRecord while time:%d", System.currentTimeMillis() - t);
                            /**
                             * read 就是已经读取到的元素个数，-2,-3 代表错误
                             */
                            int read = audioRecord.read(buffers, 0, buffers.length);
                            // writeShort stores each sample big-endian, so one second is 16000
                            // samples or 32000 bytes. Non-positive reads write nothing, but the
                            // time limit still ends the capture.
                            if (read > 0) {
                                for (int i = 0; i < read; i++) {
                                    dos.writeShort(buffers[i]);
                                }
                            } else if (System.currentTimeMillis() - t < MAX_DURATION) {
                                continue;
                            }
                            duration = (int) (System.currentTimeMillis() - t);
                            // Clearing running here ends the loop on the time limit, just as
                            // stopRecord does.
                            if (duration >= MAX_DURATION) {
                                dos.close();
                                bos.close();
                                out.close();
                                running = false;
                            }
                        }

                        log("startRecord will stop", null);
                        audioRecord.stop();
                        audioRecord.release();
                        audioRecord = null;
                        pending = false;
                        // Duration in whole seconds, capped at 60. For example, 23870 ms reports
                        // 23, and 60040 ms reports 60.
                        callback.onCompleted(file, interruptCode, Math.min(duration, MAX_DURATION) / 1000);
                        log("startRecord onCompleted", null);
                    }
                } catch (IllegalStateException e) {
                    releaseRecorder();
                    file.delete();
                    callback.onFail(e.getMessage(), ERROR_CODE_ILLEGAL_STATE);
                    log("startRecord wrong state，errMsg=" + e.getLocalizedMessage(), null);
                } catch (Exception e) {
                    releaseRecorder();
                    file.delete();
                    callback.onFail(e.getMessage(), ERROR_CODE_UNKOWN);
                    log("startRecord errMsg=" + e.getLocalizedMessage(), null);
                }
            }
        };
    }

    /**
     * stop can throw when recording never started, so that exception is swallowed and release
     * still runs.
     */
    private synchronized void releaseRecorder() {
        running = false;
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (Exception ignored) {
            }
            audioRecord.release();
            audioRecord = null;
        }
        pending = false;
    }

    /**
     * Codes passed to onFail, so the caller can tell which step failed.
     */
    static final int ERROR_CODE_ALREADY_RECORD = 3251;
    static final int ERROR_CODE_ILLEGAL_STATE = 3252;
    static final int ERROR_CODE_ILLEGAL_STATE_STOP_RECORD = 3257;
    static final int ERROR_CODE_RECORD_NO_INIT = 3258;
    static final int ERROR_CODE_UNKOWN = 3250;
    static final int ERROR_CODE_UNKOWN_STOP_RECORD = 3259;

    /**
     * Codes passed to onCompleted, saying what ended the capture.
     */
    static final int INTERCEPT_CODE_BUSINESS = 0; //业务中断
    static final int INTERCEPT_CODE_OUTER_EVENT = 1;//外部事件
    static final int INTERCEPT_CODE_TITANS = 2;//titans终止本次录音

    /**
     * With null data the message is logged as is. Otherwise msg is a format string, and data is
     * its single argument.
     */
    static void log(String msg, @Nullable Object data) {
        if (data == null) {
            TitansReporter.webviewLog("KNBAudioManager", msg);
        } else {
            TitansReporter.webviewLog("KNBAudioManager", String.format(msg, data));
        }
    }

    /**
     * Only signals the loop. The recorder is released and onCompleted is called later on the pool
     * thread. Here onStart acknowledges the stop request, and a null callback gets no reply.
     */
    public void stopRecord(IRecordCallback callback) {
        synchronized (this) {
            if (audioRecord != null) {
                try {
                    log("stopRecord begin", null);
                    if (running) {
                        interruptCode = INTERCEPT_CODE_BUSINESS;
                        running = false;
                        log("stopRecord", null);
                        if (callback != null) {
                            callback.onStart();
                        }
                    } else {
                        if (callback != null) {
                            callback.onFail("wrong state ", ERROR_CODE_ILLEGAL_STATE_STOP_RECORD);
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFail(e.getLocalizedMessage(), ERROR_CODE_UNKOWN_STOP_RECORD);
                    }
                }
            } else {
                if (callback != null) {
                    callback.onFail("no init", ERROR_CODE_RECORD_NO_INIT);
                }
            }
        }
    }

    private void executeTask(Runnable task) {
        KNBRuntime.getRuntime().executeOnThreadPool(task);
    }

    /**
     * onStart, onCompleted and task failures arrive on the pool thread, while the
     * already-recording failure arrives on the thread that called startRecord.
     */
    interface IRecordCallback {
        @AnyThread
        void onStart();

        @AnyThread
        void onCompleted(File file, int interruptCode, int duration);

        @AnyThread
        void onFail(String reason, int code);
    }
}
