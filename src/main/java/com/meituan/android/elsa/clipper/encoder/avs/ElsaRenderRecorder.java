/*
 * Runs a dedicated looper thread that draws a shared GL texture into either a video encoder's
 * input surface or a live-photo recorder's surface. Caller-side methods check the volatile state
 * and the ready flag, then post messages to EncoderHandler. The thread handles those messages in
 * order, builds and tears down the EGL core, frame renderer and texture drawer, and quits its
 * looper after a stop, a failed start, a live cancel or a live disable. The state moves from
 * UNINITIALIZED to PREPARED in start(), to RECORDING when the internal callback's onRecordCancel
 * runs after the encoder has started, to STOPPING in stop(), and back to UNINITIALIZED through
 * onRecordSuccess or onRecordFail. setRecordConfig and setEglContext have to come before start(),
 * because the thread reads the encoder, the output file and the shared context when it starts.
 */
package com.meituan.android.elsa.clipper.encoder.avs;

import android.opengl.EGLContext;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.RequiresApi;

import com.meituan.android.elsa.clipper.encoder.glrender.GlEglCore;
import com.meituan.android.elsa.clipper.encoder.glrender.GlFrameRenderer;
import com.meituan.android.elsa.clipper.encoder.glrender.GlShaderProgram;
import com.meituan.android.elsa.clipper.encoder.glrender.GlTextureDrawer;
import com.meituan.android.pay.base.utils.debug.DebugLogger2;
import com.meituan.elsa.bean.clipper.CameraMode;
import com.meituan.elsa.bean.record.RecordConfig;
import com.meituan.elsa.intf.recorder.RecorderController;
import com.meituan.elsa.intf.recorder.RecorderListener;
import com.sankuai.android.jarvis.Jarvis;
import com.brirotix.impl.PassportUtils;

import java.io.File;
import java.lang.ref.WeakReference;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class ElsaRenderRecorder
        implements Runnable, RecorderController {

    private static final String TAG = "ElsaClipper_";
    private static final String CLASSTAG = "ElsaRenderRecorder";

    // 录制状态
    private static final class State {
        /**
         * PREPARED is set by start() before the start message is posted, RECORDING only by
         * callback.onRecordCancel once the encoder and GL objects exist, STOPPING by stop(), and
         * UNINITIALIZED again by either finishing callback.
         */
        static final int UNINITIALIZED = 0;
        static final int PREPARED = 1;
        static final int RECORDING = 3;
        static final int STOPPING = 4;
    }

    // Encoder线程的消息类型
    private static final class ElsaMsg {
        /**
         * Codes posted to EncoderHandler, where any other what value throws. arg1 carries the
         * texture id for SET_TEXTURE_ID and 1 or 0 for ENABLE_LIVE; obj carries the float[]
         * transform for FRAME_AVAILABLE and the output path for CAPTURE_LIVE.
         */
        static final int MSG_START_RECORDING = 0;
        static final int MSG_STOP_RECORDING = 1;
        static final int MSG_FRAME_AVAILABLE = 2;
        static final int MSG_SET_TEXTURE_ID = 3;
        static final int MSG_QUITWITHRELEASE = 5;
        static final int MSG_ENABLE_LIVE = 6;
        static final int MSG_CAPTURE_LIVE = 7;
        static final int MSG_CANCEL_LIVE = 8;
    }

    /**
     * 4x4 identity matrix that pause() posts as the transform of a MSG_FRAME_AVAILABLE message, so
     * that frame is drawn with an identity transform.
     */
    public final float[] cancelLivePhoto = {
            1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f
    };

    /**
     * Monitor for the thread start handshake: ready, threadStarted and encoderHandler are written
     * under it, and open() and start() wait on it until run() sets ready and notifies.
     */
    public final Object lock = new Object();

    /**
     * Created on the encoder thread inside run() and set back to null when its looper exits;
     * volatile so caller threads that have seen ready also see the handler.
     */
    public volatile EncoderHandler encoderHandler;

    /**
     * Created lazily by setRecordConfig, then released and cleared on the encoder thread by
     * MSG_STOP_RECORDING, so each new recording needs setRecordConfig again.
     */
    public ElsaMediaRecorder encoder;
    /**
     * Written by caller threads in start() and stop() and by the internal callback on the encoder
     * thread, hence volatile.
     */
    public volatile int state = State.UNINITIALIZED;
    /**
     * ready becomes true once the handler exists and false when the looper exits; threadStarted
     * keeps a second thread from starting while one is alive. Both are only read and written under
     * lock.
     */
    public boolean ready;
    public boolean threadStarted;
    /**
     * If this is true when onRecordSuccess runs, the finished file is deleted and not reported;
     * start() clears it.
     */
    public boolean cancelRequested = false;

    public GlFrameRenderer frameRenderer;
    public GlTextureDrawer textureDrawer;

    public RecorderListener listener;
    /**
     * Texture drawn for each frame; -1 until MSG_SET_TEXTURE_ID arrives, and reset to -1 after a
     * stop so that a later setTexture with the old id is not skipped as a duplicate.
     */
    public int textureId = -1;
    /**
     * Context handed to every new GlEglCore on the encoder thread; it must be set before start()
     * or open(LIVE_PHOTO) for the GL setup to use it.
     */
    public EGLContext eglContext;
    public GlEglCore eglCore;
    public File outputFile;

    // Live摄影支持
    public LivePhotoRecorder livePhotoCapture;
    /**
     * Written by caller threads in open() and prepare() and read on the encoder thread to choose
     * the live or the video drawing path. livePhotoCapture, just above, exists only between an
     * enabling MSG_ENABLE_LIVE and a stop, cancel or disable message, each of which releases it.
     */
    public CameraMode cameraMode = CameraMode.VIDEO; // 默认为视频模式
    /**
     * Config from the last open() that changed the mode; MSG_ENABLE_LIVE prepares the live
     * recorder with it.
     */
    public com.meituan.elsa.bean.record.RecordConfig recordParams; // 记录参数

    //Control Recorder
    @Override
    public void open(CameraMode mode,
                     RecordConfig recordConfig) {
        // Returns at once when the mode is unchanged. cameraMode starts as VIDEO, so open(VIDEO,
        // ...) on a fresh recorder starts no thread and posts nothing.
        if (cameraMode == mode) {
            return;
        }
        cameraMode = mode;
        recordParams = recordConfig;

        // Starts the looper thread at most once and blocks until run() has built the handler. An
        // interrupt is swallowed and the wait goes on, because the post below needs a non-null
        // handler.
        synchronized (lock) {
            if (!threadStarted) {
                threadStarted = true;
                Jarvis.newThread("ElsaMediaRecorder", this).start();
                while (!ready) {
                    try {
                        lock.wait();
                    } catch (InterruptedException ie) {
                    }
                }
            }
        }
        // arg1 is 1 for LIVE_PHOTO, which builds the live recorder and its GL pipeline. Any other
        // mode sends 0, which releases an active live recorder and quits the looper.
        encoderHandler.sendMessage(encoderHandler.obtainMessage(ElsaMsg.MSG_ENABLE_LIVE, cameraMode == CameraMode.LIVE_PHOTO ? 1 : 0, 0));
    }

    /**
     * Leaves live-photo mode and does nothing before the thread is ready or in VIDEO mode. In
     * LIVE_PHOTO it queues a cancel, which releases the live recorder, and then a quit; the
     * handler's FIFO order runs the release before the looper stops. cameraMode is reset right
     * away on the caller thread, so later calls see VIDEO before either message has been handled.
     */
    @Override
    public void prepare() {
        synchronized (lock) {
            if (!ready) {
                return;
            }
        }
        if (cameraMode == CameraMode.LIVE_PHOTO) {
            // 1. 取消Live摄影并释放资源
            encoderHandler.sendMessage(encoderHandler.obtainMessage(ElsaMsg.MSG_CANCEL_LIVE));
            // 2. 立刻结束RenderRecorder
            encoderHandler.sendMessage(encoderHandler.obtainMessage(ElsaMsg.MSG_QUITWITHRELEASE));
            // 3. 立刻将cameraMode恢复为视频模式
            cameraMode = CameraMode.VIDEO;
        }
    }

    /**
     * Posts one frame with the identity transform while recording or in any non-VIDEO mode, but
     * only once the handler exists; in video mode the handler draws it only if the state is still
     * RECORDING.
     */
    @Override
    public void pause() {
        if (state == State.RECORDING || cameraMode != CameraMode.VIDEO) {
            synchronized (lock) {
                if (!ready) {
                    return;
                }
            }
            encoderHandler.sendMessage(encoderHandler.obtainMessage(ElsaMsg.MSG_FRAME_AVAILABLE,
                    cancelLivePhoto));
        }
    }

    /**
     * Accepted only while UNINITIALIZED. An existing encoder is reused, and outputFile is kept
     * because its path goes to the success and failure callbacks and is deleted on failure or
     * cancel.
     */
    @Override
    public void setRecordConfig(RecordConfig recordConfig) {
        if (state != State.UNINITIALIZED) {
            DebugLogger2.logDebug(TAG, CLASSTAG, "prepare return record status wrong " + state);
            return;
        }
        if (encoder == null) {
            encoder = new ElsaMediaRecorder();
        }

        encoder.setRecordConfig(recordConfig);
        outputFile = recordConfig.getOutputFile();
        state = State.UNINITIALIZED;
    }

    /**
     * The internal callback forwards events to this listener, and onRecordFail clears it, so it
     * has to be set again before the next recording.
     */
    @Override
    public void setListener(RecorderListener listener) {
        this.listener = listener;
    }

    /**
     * Allowed only while UNINITIALIZED with no encoder thread alive; if open() has already started
     * the thread, it logs and returns without posting. Otherwise it starts the thread, waits for
     * the handler, marks PREPARED and posts the start message, which the handler ignores unless
     * the state is still PREPARED.
     */
    @Override
    public void start() {
        if (state != State.UNINITIALIZED) {
            DebugLogger2.logDebug(TAG, CLASSTAG, "start return status wrong " + state);
            return;
        }
        DebugLogger2.logDebug(TAG, CLASSTAG, "Encoder: startRecording() " + eglContext);
        synchronized (lock) {
            if (threadStarted) {
                DebugLogger2.logError(TAG, CLASSTAG, "Encoder thread already running");
                return;
            }
            threadStarted = true;
            Jarvis.newThread("ElsaMediaRecorder", this).start();
            while (!ready) {
                try {
                    lock.wait();
                } catch (InterruptedException ie) {
                }
            }
        }
        cancelRequested = false;
        state = State.PREPARED;
        encoderHandler.sendMessage(encoderHandler.obtainMessage(ElsaMsg.MSG_START_RECORDING));
    }

    /**
     * Works only from RECORDING, and STOPPING blocks a second call. The stop message is queued
     * before the quit, so the encoder, live recorder and GL objects are released and
     * onRecordSuccess runs on the looper before it exits.
     */
    @Override
    public void stop() {
        // 只有在录制状态才能停止
        if (!(state == State.RECORDING)) {
            DebugLogger2.logDebug(TAG, CLASSTAG, "stop return record status wrong " + state);
            return;
        }
        state = State.STOPPING;
        encoderHandler.sendMessage(encoderHandler.obtainMessage(ElsaMsg.MSG_STOP_RECORDING));
        encoderHandler.sendMessage(encoderHandler.obtainMessage(ElsaMsg.MSG_QUITWITHRELEASE));

    }

    @Override
    public void setCameraFacing(int facing) {
        cameraFacing = facing;
    }

    /** The facing of the camera whose frames are recorded. */
    public int cameraFacing;

    /**
     * Ignored while UNINITIALIZED in VIDEO mode, when tex equals the id already applied on the
     * encoder thread, or before the handler exists. The id travels in arg1 and is assigned on the
     * encoder thread, so an id still waiting in the queue does not count as a duplicate yet.
     */
    @Override
    public void setTexture(int tex) {
        if (state == State.UNINITIALIZED && cameraMode == CameraMode.VIDEO) {
            return;
        }
        if (textureId == tex) {
            return;
        }
        synchronized (lock) {
            if (!ready) {
                return;
            }
        }
        encoderHandler.sendMessage(encoderHandler.obtainMessage(ElsaMsg.MSG_SET_TEXTURE_ID, tex, 0, null));
    }

    /**
     * Only stored here; it takes effect the next time the encoder thread builds a GlEglCore.
     */
    @Override
    public void setEglContext(EGLContext eglCtx) {
        eglContext = eglCtx;
        DebugLogger2.logDebug(TAG, CLASSTAG, "onEGLContextEnable " + eglCtx);
    }

    /**
     * Called on an executor thread by LiveCaptureCallback, with code -103, when packaging a live
     * capture fails.
     */
    public void onCaptureError(int code, String message) {
    }

    // Encoder线程的run
    @Override
    public void run() {
        // Looper.prepare has to run before the handler is created, because the handler binds to
        // the current thread's looper; ready is set and the waiter notified only after the handler
        // exists.
        Looper.prepare();
        synchronized (lock) {
            encoderHandler = new EncoderHandler(this);
            ready = true;
            lock.notify();
        }
        // Handles messages until a handler case calls quit. The cleanup below then lets a later
        // open() or start() launch a fresh thread.
        Looper.loop();

        DebugLogger2.logWarn(TAG, CLASSTAG, "Encoder thread exiting");
        synchronized (lock) {
            threadStarted = false;
            ready = false;
            encoderHandler = null;
        }
    }

    // EncoderHandler
    public static final class EncoderHandler extends Handler {
        /**
         * Weak reference to the recorder; once it has been collected, handleMessage logs and drops
         * each message.
         */
        public WeakReference<ElsaRenderRecorder> ownerRef;

        public EncoderHandler(ElsaRenderRecorder encoder) {
            ownerRef = new WeakReference<>(encoder);
        }

        /**
         * Runs every command on the encoder thread in posting order, so the GL objects are
         * created, used and released only here.
         */
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;

            Object obj = msg.obj;

            ElsaRenderRecorder self = ownerRef.get();

            if (self == null) {
                DebugLogger2.logError(TAG, CLASSTAG, "EncoderHandler.handleMessage: encoder is null");
                return;
            }

            switch (what) {
                case ElsaMsg.MSG_START_RECORDING:
                    DebugLogger2.logDebug(TAG, CLASSTAG, "handleStartRecording");
                    boolean success = false;
                    // Only PREPARED, as set by start(), is accepted; any other state is logged,
                    // and no callback runs.
                    if (self.state != State.PREPARED) {
                        DebugLogger2.logWithFlag(TAG, CLASSTAG, "startRecording: status error " + self.state, false);
                    } else {
                        try {
                            self.encoder.start();
                        } catch (RuntimeException e) {
                            // 如果预期外的崩溃，就直接上报异常。
                            RecorderListener listener = self.callback;
                            // Failure goes through the internal callback, which deletes the output
                            // file and returns state to UNINITIALIZED. The looper quits, as stop()
                            // does nothing before RECORDING, and the break skips GL setup.
                            if(listener != null) {
                                listener.onRecordFail(self.outputFile.getAbsolutePath());
                            }
                            DebugLogger2.logInfo(TAG, CLASSTAG, "prepareEncoder: error: " + e.getLocalizedMessage());
                            Looper.myLooper().quit();
                            break;
                        }
                        // GL is built only after the encoder has started, because the frame
                        // renderer targets the encoder's input surface; the EGL core shares
                        // eglContext.
                        success = true;
                        if (self.encoder != null) {
                            self.eglCore = new GlEglCore(self.eglContext);
                            self.frameRenderer = new GlFrameRenderer(self.eglCore, self.encoder.getInputSurface());
                            self.frameRenderer.setup();
                            self.textureDrawer = new GlTextureDrawer(new GlShaderProgram());
                        }
                    }
                    // A successful start is reported through onRecordCancel, which the internal
                    // callback uses to set RECORDING and notify the listener; video frames are
                    // drawn only after this.
                    if (success) {
                        if(self.callback != null) {
                            self.callback.onRecordCancel();
                        }
                    }
                    break;
                // Stops and releases the encoder first, then the live recorder, frame renderer and
                // texture drawer, and the EGL core last, since the frame renderer was built on it.
                case ElsaMsg.MSG_STOP_RECORDING:
                    DebugLogger2.logDebug(TAG, CLASSTAG, "handleStopRecording:");
                    if (self.encoder != null) {
                        self.encoder.stop();
                    }
                    DebugLogger2.logDebug(TAG, CLASSTAG, "release elsa render recorder.");
                    if (self.encoder != null) {
                        self.encoder.releaseRecorder();
                        self.encoder = null;
                    }
                    if (self.livePhotoCapture != null) {
                        self.livePhotoCapture.release();
                        self.livePhotoCapture = null;
                    }
                    if (self.frameRenderer != null) {
                        self.frameRenderer.release();
                        self.frameRenderer = null;
                    }
                    if (self.textureDrawer != null) {
                        self.textureDrawer.release();
                        self.textureDrawer = null;
                    }
                    if (self.eglCore != null) {
                        self.eglCore.release();
                        self.eglCore = null;
                    }
                    self.textureId = -1;
                    if(self.callback != null) {
                        // onRecordSuccess forwards the path, or deletes the file if a cancel was
                        // requested, and returns the state to UNINITIALIZED; the quit message
                        // queued by stop() comes next.
                        self.callback.onRecordSuccess(self.outputFile.getAbsolutePath());
                    }
                    break;
                case ElsaMsg.MSG_QUITWITHRELEASE:
                    Looper.myLooper().quit();
                    break;
                case ElsaMsg.MSG_FRAME_AVAILABLE:
                    // In LIVE_PHOTO mode a frame is drawn whenever the live recorder and both GL
                    // objects exist, whatever the state.
                    float[] transform = (float[]) obj;
                    if (self.cameraMode == CameraMode.LIVE_PHOTO) {
                        // Live模式使用系统时间进行同步
                        if (self.livePhotoCapture != null && self.textureDrawer!= null && self.frameRenderer != null) {
                            // The live path stamps the frame with System.nanoTime and passes the
                            // same value to drainVideo before drawing, so the drained output and
                            // the new frame use one clock.
                            final long timestamp = System.nanoTime();
                            self.livePhotoCapture.drainVideo(timestamp);
                            self.textureDrawer.draw(
                                    self.textureId,
                                    transform);

                            self.frameRenderer.setTimestamp(timestamp);
                            self.frameRenderer.drawFrame();
                        }
                    } else {
                        // 视频模式使用编码器的录制时间戳
                        if (self.state == State.RECORDING && self.encoder != null) {
                            // Video frames are drawn only while RECORDING, with the encoder's
                            // recorded time as the timestamp.
                            final long timestamp = self.encoder.getRecordedTime();


                            self.textureDrawer.draw(
                                    self.textureId,
                                    transform);

                            self.frameRenderer.setTimestamp(timestamp);
                            self.frameRenderer.drawFrame();
                        }
                    }
                    break;
                case ElsaMsg.MSG_SET_TEXTURE_ID:
                    self.textureId = msg.arg1;
                    DebugLogger2.logDebug(TAG, CLASSTAG, "handleSetTexture texId: " + self.textureId);
                    break;
                case ElsaMsg.MSG_ENABLE_LIVE:
                    // A second enable is ignored while a live recorder exists. Enabling prepares
                    // and starts a new live recorder, then replaces any GL pipeline bound to the
                    // encoder with one whose frame renderer draws into the live recorder's
                    // surface.
                    boolean enableLive = msg.arg1 == 1;
                    DebugLogger2.logDebug(TAG, CLASSTAG, "handleEnableLiveMode: " + enableLive);
                    if (enableLive) {
                        //准备进入LIVE模式。启动LIVE摄影。
                        if (self.livePhotoCapture == null) {
                            try {
                                self.livePhotoCapture = new LivePhotoRecorder();
                                self.livePhotoCapture.prepare(self.recordParams, new ElsaAvsManager());
                                self.livePhotoCapture.start();

                                if (self.frameRenderer != null) {
                                    self.frameRenderer.release();
                                }

                                if (self.textureDrawer != null) {
                                    self.textureDrawer.release();
                                    self.textureDrawer = null;
                                }
                                if (self.eglCore != null) {
                                    self.eglCore.release();
                                    self.eglCore = null;
                                }

                                self.eglCore = new GlEglCore(self.eglContext);
                                self.frameRenderer = new GlFrameRenderer(self.eglCore, self.livePhotoCapture.getSurface());
                                self.frameRenderer.setup();
                                self.textureDrawer = new GlTextureDrawer(new GlShaderProgram());
                                DebugLogger2.logDebug(TAG, CLASSTAG, "Live模式已启用");
                            } catch (Exception e) {
                                // Any exception while enabling is only logged, and no listener is
                                // notified.
                                DebugLogger2.logInfo(TAG, CLASSTAG, "启用Live模式失败: " + e.getMessage());
                            }
                        }
                    } else {
                        // Disabling releases the live recorder and quits the looper, so the next
                        // open() or start() launches a new thread; without a live recorder it does
                        // nothing.
                        if (self.livePhotoCapture != null) {
                            //准备从LIVE模式切换到视频模式。停止LIVE摄影并释放资源。
                            self.livePhotoCapture.release();
                            self.livePhotoCapture = null;
                            Looper.myLooper().quit();
                            DebugLogger2.logDebug(TAG, CLASSTAG, "Live模式已禁用");
                        }
                    }
                    break;

                case ElsaMsg.MSG_CAPTURE_LIVE: {
                    // obj is the output path. Without a live recorder the request is dropped;
                    // otherwise a LiveCaptureCallback for that path is passed to fetchCache.
                    String outputPath = (String) obj;
                    DebugLogger2.logDebug(TAG, CLASSTAG, "handleCapture LivePhoto");
                    if (self.livePhotoCapture == null) {
                        break;
                    } else {
                        self.livePhotoCapture.fetchCache(new LiveCaptureCallback(self, outputPath));
                    }
                    break;
                }

                case ElsaMsg.MSG_CANCEL_LIVE: {
                    // Releases only the live recorder and leaves the GL objects alone; prepare()
                    // queues this just before a quit.
                    DebugLogger2.logDebug(TAG, CLASSTAG, "handleCancel LivePhoto");
                    if (self.livePhotoCapture == null) {
                        break;
                    } else {
                        self.livePhotoCapture.release();
                        self.livePhotoCapture = null;
                    }
                    break;
                }
                default:
                    // An unknown code throws on the encoder thread.
                    throw new RuntimeException("Unhandled msg what=" + what);
            }
        }
    }

    /**
     * Internal listener the handler reports to; it updates state and handles the output file
     * before passing each event to the external listener.
     */
    public final RecorderListener callback = new RecorderListener() {

        @Override
        public void onRecordFail(String path) {
            DebugLogger2.logDebug(TAG, CLASSTAG, "onEncoderError current state is: " + state);
            // Stops first if recording had begun. From PREPARED, stop() returns at once, because
            // it acts only in RECORDING.
            if (state == State.RECORDING || state == State.PREPARED) {
                ElsaRenderRecorder.this.stop();
            }

            // The partial output is deleted before the listener hears of the failure.
            PassportUtils.deleteFile(path);

            if (listener != null) {
                listener.onRecordFail(path);
            }
            // With the listener cleared, no further events reach it until setListener is called
            // again.
            listener = null;
            state = State.UNINITIALIZED;
        }

        @Override
        public void onRecordSuccess(String outputFilePath) {
            DebugLogger2.logDebug(TAG, CLASSTAG, "onEncoderFinish cancel record: " + cancelRequested);
            // A requested cancel deletes the finished file, and the listener hears nothing.
            if (cancelRequested) {
                PassportUtils.deleteFile(outputFilePath);
                cancelRequested = false;
            } else if (listener != null) {
                listener.onRecordSuccess(outputFilePath);
            }
            state = State.UNINITIALIZED;
        }

        // The handler calls this after a successful start. It forwards onRecordCancel and moves
        // the state to RECORDING, which enables video frame drawing and stop().
        @Override
        public void onRecordCancel() {
            DebugLogger2.logDebug(TAG, CLASSTAG, "onEncoderStarted.");
            if (listener != null) {
                listener.onRecordCancel();
            }
            state = State.RECORDING;
        }
    };
}
