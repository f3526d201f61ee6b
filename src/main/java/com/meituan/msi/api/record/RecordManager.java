/*
 * Runs one shared audio recorder. start checks the StartParam and ApiResultCallback set earlier,
 * then hands recordAudio to a background executor. That worker checks the parameters, reads 16-bit
 * PCM from a privacy-wrapped AudioRecord, encodes it into a temp file and publishes
 * RecorderManager.* events tagged with a task id. The volatile state field is shared between the
 * worker loop and the control methods, which run on other threads: IDLE ends the loop, and PAUSED
 * parks the worker on pauseLock until a control method calls notify. setMsiContext and
 * setStartParam must be called before start.
 */
package com.meituan.msi.api.record;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.PrivacyAudioRecord;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.bean.ApiResultCallback;
import com.meituan.msi.log.MsiLog;
import com.meituan.msi.provider.TempFileProvider;
import com.meituan.msi.util.ThreadUtils2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Kept as a single instance, so only one recording's state, callback and task id exist at a time.
 */
public class RecordManager {

    /**
     * Created lazily by getInstance; volatile so the double-checked locking there never hands out
     * a partly built object.
     */
    private static volatile RecordManager instance;
    /**
     * Formats that recordAudio accepts for StartParam.format. Matching is an exact, case-sensitive
     * HashSet lookup.
     */
    private static final Set<String> audioFormats = new HashSet<>();
    /**
     * audioSource strings that recordAudio accepts before it maps one with getAudioSourceId. A
     * value added twice is stored once.
     */
    private static final Set<String> audioSources = new HashSet<>();

    /**
     * Sample rates that recordAudio accepts; isValidBitRate holds a bitrate range for each of
     * them.
     */
    private static final Set<Integer> sampleRates = new HashSet<>();

    static {
        audioFormats.add("");
        audioFormats.add("PCM");
        audioFormats.add("wav");

        sampleRates.add(8000);
        sampleRates.add(11025);
        sampleRates.add(12000);
        sampleRates.add(16000);
        sampleRates.add(22050);
        sampleRates.add(24000);
        sampleRates.add(32000);
        sampleRates.add(44100);
        sampleRates.add(48000);

        audioSources.add("auto");
        audioSources.add("");
        audioSources.add("headsetMic");
        audioSources.add("");
        audioSources.add("camcorder");
        audioSources.add("voice_communication");
        audioSources.add("voice_recognition");
    }

    /**
     * Monitor the worker waits on while PAUSED; resume, resumeRecording, stop and abortPause
     * notify it while holding it.
     */
    private final Object pauseLock = new Object();

    /**
     * Callback given by the latest setMsiContext. start passes it to the worker, and the control
     * methods use it for results and events.
     */
    private ApiResultCallback msiContext;

    private StartParam startParam;

    /**
     * Written by control threads and read on each loop pass by the worker, hence volatile.
     */
    private volatile RecorderState state = RecorderState.IDLE;

    @VisibleForTesting
    enum RecorderState {
        IDLE,
        RECORDING,
        PAUSED
    }

    public static RecordManager getInstance() {
        if (instance == null) {
            synchronized (RecordManager.class) {
                if (instance == null) {
                    instance = new RecordManager();
                }
            }
        }
        return instance;
    }

    /**
     * Task id of the running recording, copied by the worker on the IDLE to RECORDING step;
     * onResume events are tagged with it.
     */
    public volatile String taskId = "";
    /**
     * stopNotificationService sends its intent only while this is true; stop() clears it without
     * sending one.
     */
    public boolean serviceStarted = false;

    /**
     * Because the flag is cleared after sending, repeated calls send at most one stop intent until
     * the flag is set again.
     */
    private void stopNotificationService() {
        if (!serviceStarted) {
            return;
        }
        Intent intent = new Intent(MsiEnvironment.getContext(), RecordService.class);
        intent.setAction("ACTION_STOP_NOTIFICATION");
        MsiEnvironment.getContext().startService(intent);
        serviceStarted = false;
    }

    /**
     * Unmatched values, for example "auto" or "headsetMic", keep
     * MediaRecorder.AudioSource.DEFAULT.
     */
    private static int getAudioSourceId(StartParam startParam) {
        String audioSource = startParam.audioSource;
        //      默认值 AudioSource.DEFAULT 0
        int audioSourceId = MediaRecorder.AudioSource.DEFAULT;
        if ("".equals(audioSource)) {
            audioSourceId = MediaRecorder.AudioSource.MIC;
        } else if ("camcorder".equals(audioSource)) {
            audioSourceId = MediaRecorder.AudioSource.CAMCORDER;
        } else if ("voice_communication".equals(audioSource)) {
            audioSourceId = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
        } else if ("voice_recognition".equals(audioSource)) {
            audioSourceId = MediaRecorder.AudioSource.VOICE_RECOGNITION;
        }
        return audioSourceId;
    }

    /**
     * 获取该文件的时长。
     *
     * @param file 需要获取时长的文件
     * @return 文件的时长，获取失败的时候返回0。
     */
    private static int getFileDuration(File file, ApiResultCallback msiContext) {
        // Any failure, including missing metadata (parseInt of null throws), publishes onError
        // with code 500 and returns 0; recording is not stopped.
        int duration = 0;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(file.getAbsolutePath());
            duration = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            OnErrorEvent onErrorEvent = new OnErrorEvent();
            onErrorEvent.errMsg = TextUtils.isEmpty(e.getMessage()) ? "getDuration default errorMsg" : e.getMessage();
            onErrorEvent.errCode = 500;
            msiContext.publish("RecorderManager.onError", onErrorEvent, getTaskId(msiContext));
            MsiLog.error("" + onErrorEvent.errMsg + "filePath=" + file.getAbsolutePath());
        }
        return duration;
    }

    /**
     * Returns an empty path when the callback has no TempFileProvider.
     */
    private static String toTempFilePath(String fileName, ApiResultCallback msiContext) {
        String filePath = "";
        TempFileProvider tempFileProvider = msiContext.getTempFileProvider();
        if (tempFileProvider != null) {
            filePath = tempFileProvider.getTempFilePath(fileName);
        }
        return filePath;
    }

    /**
     * A missing, blank or non-string taskId, or any exception while reading params, yields an
     * empty id, so events still get a tag.
     */
    public static String getTaskId(ApiResultCallback msiContext) {
        String taskId = "";
        try {
            JsonObject mParams = msiContext.getParams();
            JsonElement jsonElement = mParams.get("taskId");
            if (jsonElement != null) {
                String id = jsonElement.getAsString();
                if (!TextUtils.isEmpty(id)) {
                    taskId = id;
                }
            }
        } catch (Exception ignore) {
        }
        return taskId;
    }

    /**
     * With a null callback it only logs. A blank message becomes "error". It publishes onError,
     * logs the call arguments, then stops the notification service through the shared instance.
     */
    public static void reportError(String errMsg, int errCode, ApiResultCallback msiContext) {
        if (msiContext == null) {
            MsiLog.error("error, msiContext is null!!");
            return;
        }
        if (TextUtils.isEmpty(errMsg)) {
            errMsg = "error";
        }
        OnErrorEvent onErrorEvent = new OnErrorEvent();
        onErrorEvent.errMsg = errMsg;
        onErrorEvent.errCode = errCode;
        msiContext.publish("RecorderManager.onError", onErrorEvent, getTaskId(msiContext));
        MsiLog.error("" + onErrorEvent.errMsg + " args:" + msiContext.getArgs().toString());
        instance.stopNotificationService();
    }

    /**
     * 请求音频焦点
     */
    private boolean requestAudioFocusIfNeeded(boolean isNeedAudioFocus) {
        if (!isNeedAudioFocus) {
            return false;
        }
        AudioManager audioManager = (AudioManager) MsiEnvironment.getContext().getSystemService(Context.AUDIO_SERVICE);
        return audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Runs on the executor thread and blocks until recording ends. Checks run in order and the
     * first failure reports and returns: rate sign, rate set, bitrate, channels, format, buffer
     * size, frame size, source, duration. Only after that does it take the microphone.
     */
    private void recordAudio(StartParam startParam, ApiResultCallback msiContext) {
        String taskIdTmp = getTaskId(msiContext);
        if (startParam.sampleRate <= 0) {
            reportError("sampleRate must be a positive number", 400, msiContext);
            return;
        }
        if (!sampleRates.contains(startParam.sampleRate)) {
            reportError("encodeBitRate must be one value of [8000,11025,12000,16000,22050,24000,32000,44100,48000]", 400, msiContext);
            return;
        }
        // Example: sampleRate 16000 with encodeBitRate 48000 passes (range 24000..96000); 16000
        // with 128000 fails with code 400.
        if (!isValidBitRate(startParam.sampleRate, startParam.encodeBitRate)) {
            reportError("invalid encodeBitRate " + startParam.encodeBitRate, 400, msiContext);
            return;
        }
        if (startParam.numberOfChannels != 1 && startParam.numberOfChannels != 2) {
            reportError("numberOfChannels must be 1 or 2", 400, msiContext);
            return;
        }
        if (!TextUtils.isEmpty(startParam.format) && !audioFormats.contains(startParam.format)) {
            reportError("format must be aac or pcm or wav", 400, msiContext);
            return;
        }
        if (TextUtils.isEmpty(startParam.format)) {
            startParam.format = "";
        }
        int sampleRate = startParam.sampleRate;
        // Two channels select stereo input; one channel uses the platform default input mask.
        int channelConfig = (startParam.numberOfChannels == 2) ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_DEFAULT;
        String format = startParam.format;
        int bitRate = startParam.encodeBitRate;

        // 计算需要的缓冲区大小
        int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        // The code reads 0 as an unsupported rate/channel combination and ERROR as a failed query;
        // both report code 10005.
        if (bufferSize == 0) {
            reportError("the parameter combination is not supported", 10005, msiContext);
            return;
        }
        if (bufferSize == AudioRecord.ERROR) {
            reportError("there was an error querying the buffer size", 10005, msiContext);
            return;
        }
        // 帧大小的单位（KB）
        int recordLength = 1024;
        // 预分配的帧大小
        int allocLength = 0;
        // 多去的字节，存下来作为下次起始
        ByteArrayOutputStream overFlowBuffer = null;

        //单帧录音数据回调
        if (startParam.frameSize != null) {
            if (startParam.frameSize > 0) {
                allocLength = startParam.frameSize;
                overFlowBuffer = new ByteArrayOutputStream();
                allocLength *= recordLength;
            } else {
                reportError("errType:4, err:start record occur exception", 10003, msiContext);
                return;
            }
        }

        if (!audioSources.contains(startParam.audioSource)) {
            reportError("invalid audioSource:" + startParam.audioSource, 400, msiContext);
            return;
        }

        int audioSource = getAudioSourceId(startParam);

        // duration is the limit in milliseconds that the loop compares against elapsed, pause-free
        // time.
        if (startParam.duration <= 0) {
            reportError("operateRecorder:fail:start record fail", 400, msiContext);
            return;
        }
        // Total nanoseconds spent paused, subtracted from elapsed time so pauses do not count
        // toward the limit.
        long mOutTime = 0L;

        String scene = "";
        // Without _mt the scene token stays empty and audio focus is not requested.
        if (startParam._mt != null) {
            scene = startParam._mt.sceneToken;
            requestAudioFocusIfNeeded(startParam._mt.isInterruptPlayer);
        }
        PrivacyAudioRecord audioRecord = Privacy.createAudioRecord(scene,
                audioSource,
                sampleRate,
                channelConfig,
                AudioFormat.ENCODING_PCM_16BIT,
                bufferSize);

        // The encoder is chosen by format.
        AudioEncoder audioEncoder = EncoderFactory.create(format, sampleRate, bitRate, startParam.numberOfChannels);
        byte[] encodeBuffer = new byte[bufferSize];

        // The name is built from the current millis with the lowercased format as extension, and
        // the provider may adjust it. The same name later becomes onStop's tempFilePath.
        String outputFileName = "recorder_" + System.currentTimeMillis() + "." + format.toLowerCase();
        outputFileName = msiContext.getTempFileProvider().createTempFileName(outputFileName, 0);
        String outputFile = msiContext.getTempFileProvider().getTempDir() + outputFileName;

        File file = new File(outputFile);
        // 是否录到了数据，决定是否回调 onStop
        boolean needEncode = false;
        long recordTime = 0L;
        try {
            // create new file
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();

            // create output stream
            FileOutputStream os = new FileOutputStream(file);

            //  开启录音
            audioRecord.startRecording();
            // start recording

            if (state == RecorderState.IDLE) {
                this.taskId = taskIdTmp;
                state = RecorderState.RECORDING;
            }
            msiContext.onSuccess("");
            //  开纪录
            OnStartEvent onStartEvent = new OnStartEvent();
            msiContext.publish("RecorderManager.onStart", onStartEvent, taskIdTmp);
            long startTime = System.nanoTime();
            // For wav, raw PCM builds up here and is encoded in one call when the loop ends; other
            // formats are written as each chunk is read.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while (true) {
                // 停止录音后就跳出循环
                if (state != RecorderState.RECORDING && state != RecorderState.PAUSED) {
                    audioRecord.stop();
                    if (format.equals("wav")) {
                        os.write(audioEncoder.encode(out.toByteArray()));
                    }
                    // 释放资源
                    if (audioEncoder != null) {
                        audioEncoder.close();
                    }
                    out.close();
                    os.close();
                    break;
                }

                // pause() only flips state, so onPause is published here on the next pass. The
                // inner while loop re-checks state after each wake-up, and the time spent waiting
                // is added to mOutTime.
                if (state == RecorderState.PAUSED) {
                    long beginPauseTime;
                    synchronized (pauseLock) {
                        beginPauseTime = System.nanoTime();
                        //等待唤醒
                        OnPauseEvent onPauseEvent = new OnPauseEvent();
                        msiContext.publish("RecorderManager.onPause", onPauseEvent, taskIdTmp);
                        while (state == RecorderState.PAUSED) {
                            pauseLock.wait();
                        }
                    }
                    mOutTime += (System.nanoTime() - beginPauseTime);
                }
                // Blocking read of up to bufferSize bytes; pause and stop are noticed only after
                // it returns.
                int bytesRead = audioRecord.read(encodeBuffer, 0, bufferSize);
                // 如果读取音频数据没有出现错误，就将数据写入到文件
                if (bytesRead > 0) {
                    // Chunks pile up in overFlowBuffer and whole frames are cut off the front.
                    // Example: allocLength 4096 with 3000-byte reads emits nothing after the first
                    // read, then one frame after the second (6000 bytes), keeping 1904.
                    if (overFlowBuffer != null) {
                        overFlowBuffer.write(encodeBuffer, 0, bytesRead);
                        // 判断缓冲区中的数据是否达到了一个整帧的大小

                        while (overFlowBuffer.size() >= allocLength) {
                            // 从缓冲区中取出一整帧的数据
                            byte[] frameData = Arrays.copyOfRange(overFlowBuffer.toByteArray(), 0, allocLength);
                            // 将这一整帧的数据通知给 MSI 框架
                            OnFrameRecordedEvent frameRecordedEvent = new OnFrameRecordedEvent();
                            frameRecordedEvent.frameBuffer = Base64.encodeToString(frameData, Base64.NO_WRAP);
                            msiContext.publish("RecorderManager.onFrameRecorded", frameRecordedEvent, taskIdTmp);

                            // 从缓冲区中移除这一整帧数据
                            byte[] remainingData = Arrays.copyOfRange(overFlowBuffer.toByteArray(), allocLength, overFlowBuffer.size());
                            overFlowBuffer.reset();
                            overFlowBuffer.write(remainingData, 0, remainingData.length);
                        }
                    }

                    // 将数据写入文件
                    if (!format.equals("wav")) {
                        // Non-wav data is encoded and flushed on every read, so the file grows
                        // during recording.
                        os.write(audioEncoder.encode(encodeBuffer));
                        os.flush();
                    } else {
                        out.write(encodeBuffer, 0, bytesRead);
                    }
                    if (!needEncode) {
                        needEncode = true;
                    }
                } else {
                    // A non-positive read ends the loop on its next pass and publishes onError
                    // 500. needEncode keeps its value, so data recorded earlier still leads to
                    // onStop.
                    if (bytesRead <= 0) {
                        state = RecorderState.IDLE;
                        OnErrorEvent onErrorEvent = new OnErrorEvent();
                        onErrorEvent.errMsg = getErrorMessage(bytesRead);
                        onErrorEvent.errCode = 500;
                        msiContext.publish("RecorderManager.onError", onErrorEvent, taskIdTmp);
                        MsiLog.error("" + onErrorEvent.errMsg + " " + startParam.toString());
                    }
                }
                // Elapsed time minus pauses. Example: 70 s wall time with a 10 s pause gives 60000
                // ms, which stops a recording whose duration is 60000.
                recordTime = (System.nanoTime() - startTime - mOutTime);
                long milliSeconds = TimeUnit.NANOSECONDS.toMillis(recordTime);
                // 判断录音时长是否超过最大录音时长
                if (milliSeconds >= startParam.duration) {
                    // Only a running recording is stopped by the limit. A paused one is checked
                    // again after resume, once the next read returns.
                    if (state == RecorderState.RECORDING) {
                        state = RecorderState.IDLE;
                        stopNotificationService();
                    }
                }
            }
        } catch (FileNotFoundException e) {
            // Clearing needEncode suppresses onStop. reportError publishes onError and stops the
            // notification service.
            needEncode = false;
            reportError(e.getMessage() + " " + file.getAbsolutePath(), 500, msiContext);
        } catch (IOException e) {
            needEncode = false;
            reportError(e.getMessage(), 500, msiContext);
        } catch (Exception e) {
            needEncode = false;
            reportError(e.getMessage(), 500, msiContext);
        } finally {
            // Runs on every exit from the try, so the AudioRecord is released even after an
            // exception.
            if (audioRecord != null) {
                audioRecord.release();
            }
        }
        //  处理未输出的整帧缓存
        if (overFlowBuffer != null) {
            OnFrameRecordedEvent frameRecordedEvent = new OnFrameRecordedEvent();
            if (overFlowBuffer.size() > 0) {
                frameRecordedEvent.frameBuffer = Base64.encodeToString(overFlowBuffer.toByteArray(), Base64.NO_WRAP);
            } else {
                frameRecordedEvent.frameBuffer = Base64.encodeToString(new byte[0], Base64.NO_WRAP);
            }
            frameRecordedEvent.isLastFrame = true;
            msiContext.publish("RecorderManager.onFrameRecorded", frameRecordedEvent, taskIdTmp);
        }

        if (!needEncode) {
            return;
        }
        OnStopEvent onStopEvent = new OnStopEvent();
        onStopEvent.tempFilePath = toTempFilePath(outputFileName, msiContext);
        // Some formats report the measured pause-free time in milliseconds; the other reads the
        // duration from the finished file's metadata, falling back to 0.
        if (!"".equalsIgnoreCase(format)) {
            onStopEvent.duration = (int) TimeUnit.NANOSECONDS.toMillis(recordTime);
        } else {
            onStopEvent.duration = getFileDuration(file, msiContext);
        }
        onStopEvent.fileSize = file.length();
        msiContext.publish("RecorderManager.onStop", onStopEvent, taskIdTmp);
    }

    /**
     * Maps AudioRecord read error codes to messages; 0 and unlisted values fall to the default
     * text.
     */
    private String getErrorMessage(int bytesRead) {
        String errorMsg;
        switch (bytesRead) {
            case AudioRecord.ERROR_INVALID_OPERATION:
                errorMsg = "the object isn't properly initialized";
                break;
            case AudioRecord.ERROR_BAD_VALUE:
                errorMsg = "the parameters don't resolve to valid data and indexes";
                break;
            case AudioRecord.ERROR_DEAD_OBJECT:
                errorMsg = "the object is not valid anymore and needs to be recreated";
                break;
            case AudioRecord.ERROR:
                errorMsg = "read happen error";
                break;
            default:
                errorMsg = "read happen error or may be audio read 0 byte";
                break;
        }
        return errorMsg;
    }

    /**
     * Ends recording, waking the recording thread if it is paused.
     */
    public void abortPause() {
        // notify and the state change happen under the same lock, so the woken worker runs only
        // after the lock is released and then sees IDLE. No event or callback is sent.
        if (state == RecorderState.PAUSED) {
            synchronized (pauseLock) {
                pauseLock.notify();
                state = RecorderState.IDLE;
            }
        } else if (state == RecorderState.RECORDING) {
            state = RecorderState.IDLE;
        }
    }

    /**
     * Only flips state, without the lock or an event; the worker publishes onPause after its
     * current read.
     */
    public void pause() {
        if (state == RecorderState.RECORDING) {
            state = RecorderState.PAUSED;
        }
    }

    /**
     * Same wake-up as resumeRecording, but other states are ignored silently, and onResume is
     * skipped when no callback is set.
     */
    public void resume() {
        if (state == RecorderState.PAUSED) {
            synchronized (pauseLock) {
                pauseLock.notify();
                state = RecorderState.RECORDING;
            }
            if (msiContext != null) {
                OnResumeEvent onResumeEvent = new OnResumeEvent();
                msiContext.publish("RecorderManager.onResume", onResumeEvent, this.taskId);
            }
        }
    }

    /**
     * Pauses recording; reports an error when not recording.
     */
    public void pauseRecording() {
        // Reports code 500 unless recording. Setting PAUSED under the lock means the worker
        // publishes onPause on its next pass.
        if (state != RecorderState.RECORDING) {
            reportError("operateRecorder:fail not recording", 500, msiContext);
            return;
        }
        synchronized (pauseLock) {
            state = RecorderState.PAUSED;
        }
    }

    /**
     * Resume the process when pause.
     */
    public void resumeRecording() {
        // Unlike resume, this reports errors: code 500 when idle or already recording. onResume is
        // tagged with the task id the worker stored.
        if (msiContext == null) {
            MsiLog.error("resume msiContext is null !!");
            return;
        }
        if (state == RecorderState.PAUSED) {
            synchronized (pauseLock) {
                pauseLock.notify();
                state = RecorderState.RECORDING;
            }
            OnResumeEvent onResumeEvent = new OnResumeEvent();
            msiContext.publish("RecorderManager.onResume", onResumeEvent, this.taskId);
        } else if (state == RecorderState.IDLE) {
            reportError("operateRecorder:fail resume record fail", 500, msiContext);
        } else if (state == RecorderState.RECORDING) {
            reportError("operateRecorder:fail not paused", 500, msiContext);
        }
    }

    /**
     * Refuses to start with code 400 if either setter was skipped (reportError only logs when the
     * callback is null), and with code 10002 while not IDLE. Otherwise it returns at once; success
     * is reported later by the worker.
     */
    public void start() {
        if (startParam == null || msiContext == null) {
            reportError("startParam or msiContext is null", 400, msiContext);
            return;
        }
        if (state != RecorderState.IDLE) {
            reportError("operateRecorder:fail is recording or paused", 10002, msiContext);
        } else {
            // start record
            ThreadUtils2.AsyncExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The fields are read when the task runs, so values set between start and run
                    // are the ones used.
                    recordAudio(startParam, msiContext);
                }
            });
        }
    }

    /**
     * Wakes a paused worker under the lock and sets IDLE. It reports success right away, before
     * the worker finishes the file and publishes onStop. When idle it reports code 500.
     */
    public void stop() {
        if (state == RecorderState.PAUSED || state == RecorderState.RECORDING) {
            synchronized (pauseLock) {
                if (state == RecorderState.PAUSED) {
                    pauseLock.notify();
                }
                state = RecorderState.IDLE;
            }
            serviceStarted = false;
            msiContext.onSuccess("");
        } else {
            reportError("operateRecorder:fail recorder not start", 500, msiContext);
        }
    }

    /**
     * Ranges are inclusive. Example: 44100 accepts 64000..320000, so 128000 passes, while 8000
     * with 64000 fails because its range is 16000..48000.
     */
    private boolean isValidBitRate(int sampleRate, int bitRate) {
        switch (sampleRate) {
            case 8000:
            case 11025:
                return bitRate >= 16000 && bitRate <= 48000;
            case 12000:
                return bitRate >= 24000 && bitRate <= 64000;
            case 16000:
                return bitRate >= 24000 && bitRate <= 96000;
            case 22050:
            case 24000:
                return bitRate >= 32000 && bitRate <= 128000;
            case 32000:
                return bitRate >= 48000 && bitRate <= 192000;
            case 44100:
            case 48000:
                return bitRate >= 64000 && bitRate <= 320000;
            default:
                return false;
        }
    }

    /**
     * Must be set before start; the control methods publish events and results through it.
     */
    public void setMsiContext(ApiResultCallback msiContext) {
        this.msiContext = msiContext;
    }

    /**
     * Must be set before start. recordAudio may change its format field to the normalized value.
     */
    public void setStartParam(StartParam startParam) {
        this.startParam = startParam;
    }
}
