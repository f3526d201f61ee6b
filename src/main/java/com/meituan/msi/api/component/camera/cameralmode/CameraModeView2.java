/*
 * Embeds an ElsaRecordView in a FrameLayout and turns camera API calls (init, parameter updates,
 * photo capture, recording, zoom and preview control) into calls on that view. Results go back
 * through the given callbacks, and camera events go out through the event dispatcher tagged with
 * viewId. Recording state is shared by several methods: startRecord claims the atomic flag, fills
 * the temp path fields and arms an auto-stop on the main handler; stopRecord reads those paths and
 * hands them to a background StopRecordTask; resetRecordingState clears them all. init builds the
 * engine config and then calls updateParam, and the page lifecycle adapter pauses, resumes and
 * destroys the preview, light sensor and orientation detector.
 */
package com.meituan.msi.api.component.camera.cameralmode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.meituan.android.edfu.camerainterface.cameraDevice.CameraDevice;
import com.meituan.android.edfu.camerainterface.cameraOrientation.OrientationDetector;
import com.meituan.android.elsa.clipper.core.view.ElsaRecordView;
import com.meituan.elsa.bean.config.ElsaInitConfig;
import com.meituan.elsa.bean.record.RecordConfig;
import com.meituan.elsa.intf.cameracontrol.CameraCaptureCallback;
import com.meituan.elsa.intf.cameracontrol.CameraControlObserver;
import com.meituan.elsa.intf.recorder.RecorderListener;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.component.camera.CameraApi;
import com.meituan.msi.api.component.camera.CameraModeView;
import com.meituan.msi.api.component.camera.CameraParam;
import com.meituan.msi.api.component.camera.CameraUtils;
import com.meituan.msi.api.component.camera.NormalCameraMode;
import com.meituan.msi.api.component.camera.cameralmode.event.CameraMountErrorEvent;
import com.meituan.msi.api.component.camera.cameralmode.event.CameraOnErrorEvent;
import com.meituan.msi.api.component.camera.cameralmode.event.LightSensorEvent;
import com.meituan.msi.api.component.camera.cameralmode.event.RecordingStartEvent;
import com.meituan.msi.api.component.camera.cameralmode.event.SendZoomEvent;
import com.meituan.msi.api.component.camera.cameralmode.event.TouchEvent;
import com.meituan.msi.api.component.camera.cameralmode.options.PictureQuality;
import com.meituan.msi.api.component.camera.cameralmode.param.CheckIfVideoIsValidParam;
import com.meituan.msi.api.component.camera.cameralmode.param.CheckIfVideoIsValidResp;
import com.meituan.msi.api.component.camera.cameralmode.param.SetZoomParam;
import com.meituan.msi.api.component.camera.cameralmode.param.StartRecordParam;
import com.meituan.msi.api.component.camera.cameralmode.param.StartRecordResp;
import com.meituan.msi.api.component.camera.cameralmode.param.StopRecordParam;
import com.meituan.msi.api.component.camera.cameralmode.param.StopRecordResp;
import com.meituan.msi.api.component.camera.cameralmode.param.TakePhotoParam;
import com.meituan.msi.api.component.camera.cameralmode.param.TakePhotoResponse;
import com.meituan.msi.api.component.camera.event.CameraReadyEvent;
import com.meituan.msi.api.component.camera.event.CameraStopEvent;
import com.meituan.msi.api.video.compress.VideoCompressor;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.bean.PageInfo;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.lifecycle.LifecycleListener;
import com.meituan.msi.lifecycle.PageLifecycleAdapter;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.provider.PathProvider;
import com.meituan.msi.util.DisplayUtils;
import com.meituan.msi.util.ThreadUtils2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CameraModeView2 extends FrameLayout implements NormalCameraMode, CameraModeView, LifecycleListener {

    public final ElsaRecordView cameraView;
    public final EventDispatcher eventDispatcher;
    /**
     * The four path fields below are set together in startRecord, read when a recording stops, and
     * set back to null by resetRecordingState.
     */
    public String tempThumbPath;
    public String tempVideoPath;
    public String videoUri;
    public String videoAbsolutePath;
    public final PathProvider fileProvider;
    /**
     * Pinch-zoom level accumulated across gesture events and kept between 0 and 1. It is separate
     * from the zoom ratio that setZoom2 sends.
     */
    public float currentZoom;
    /**
     * True only when updateParam saw _mt.orientation equal to "auto". It is pushed to the view
     * right before each recording and each capture.
     */
    public boolean autoOrientation = false;
    public final MsiContext msiContext;

    /**
     * -1 means orientation is not tracked. updateParam resets it to -1 whenever orientation
     * notifications are turned off.
     */
    public int deviceOrientation = -1;
    /**
     * Posts only the auto-stop runnable, so removeCallbacksAndMessages(null) here cancels any
     * pending auto-stop.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Claimed with compareAndSet in startRecord. Every failure path after the claim must call
     * resetRecordingState, or later starts are rejected as already recording.
     */
    public final AtomicBoolean recording = new AtomicBoolean(false);
    /**
     * Stays -1 when no originViewId is given. Every dispatched event carries this id.
     */
    public int viewId = -1;
    public OrientationDetector orientationListener;

    public CameraModeView2(Context context, CameraParam param, PathProvider fileProvider, EventDispatcher eventDispatcher, MsiContext msiContext) {
        super(context);
        this.msiContext = msiContext;
        this.fileProvider = fileProvider;
        this.eventDispatcher = eventDispatcher;

        if (!TextUtils.isEmpty(param.originViewId)) {
            // Integer.parseInt throws NumberFormatException for non-numeric ids, and the exception
            // leaves the constructor.
            this.viewId = Integer.parseInt(param.originViewId);
        }

        cameraView = new ElsaRecordView(context);
        // The state callback is installed only when a controller exists, and the controller is
        // assumed to be a CameraDevice.
        if (cameraView.getCameraController() != null) {
            CameraDevice.StateCallback callback = new CameraDevice.StateCallback() {
                @Override
                public void onCameraReady() {
                    if (isCameraReady() && eventDispatcher != null) {
                        CameraReadyEvent event = new CameraReadyEvent(viewId);
                        // The device's maximum zoom is rounded to the nearest integer, so a
                        // maximum of 7.6 is reported as 8.
                        event.maxZoom = Math.round(((CameraDevice) cameraView.getCameraController()).getMaxZoom());
                        eventDispatcher.dispatchEvent(event.getEventName(), event);
                        logMessage("onCameraReady");
                    }
                }

                @Override
                public void onOpenFail(String errMsg) {
                    if (eventDispatcher != null) {
                        CameraMountErrorEvent event = new CameraMountErrorEvent(viewId);
                        eventDispatcher.dispatchEvent(event.getEventName(), event);
                        logMessage("onOpenFail: " + errMsg);
                    }
                }
            };
            ((CameraDevice) cameraView.getCameraController()).setStateCallback(callback);
        }

        cameraView.setCameraEventCallback(new CameraModeComponent.CameraEventHandler() {
            @Override
            public void onZoomChanged(float zoomFactor, float gestureScale) {
                if (eventDispatcher != null) {
                    SendZoomEvent event = new SendZoomEvent(viewId);

                    // The gesture scale is applied as an offset from 1. For example, currentZoom
                    // 0.5 with gestureScale 1.3 gives 0.8, and gestureScale 1.7 gives 1.2, which
                    // is then capped to 1.0.
                    float zoom = gestureScale - 1 + currentZoom;

                    // Only the bound in the direction of travel is applied. Growth is capped at
                    // 1.0 and shrinking is floored at 0.0; for example, 0.2 with gestureScale 0.6
                    // gives -0.2, stored as 0.0.
                    if (zoom > currentZoom) {
                        currentZoom = Math.min(zoom, 1.0f);
                    } else {
                        currentZoom = Math.max(zoom, 0.0f);
                    }

                    event.zoom = currentZoom;
                    event.zoomFactor = zoomFactor;
                    eventDispatcher.dispatchEvent(event.getEventName(), event);
                    logMessage("handleZoomChanged: " + zoomFactor);
                }
            }

            @Override
            public void onLightChanged(boolean isDeepDark) {
                if (eventDispatcher != null) {
                    LightSensorEvent event = new LightSensorEvent(viewId);
                    event.isDeepDark = isDeepDark;
                    eventDispatcher.dispatchEvent(event.getEventName(), event);
                }
            }

            @Override
            public void onTap(PointF point, boolean isDoubleTap) {
                if (eventDispatcher != null) {
                    TouchEvent.TouchOrigin origin = new TouchEvent.TouchOrigin();
                    origin.x = (int) point.x;
                    origin.y = (int) point.y;
                    TouchEvent event = new TouchEvent(viewId, isDoubleTap, origin, viewId);
                    event.isDoubleTap = isDoubleTap;
                    eventDispatcher.dispatchEvent(event.getEventName(), event);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // The code and message are joined without separators, so code 5 with "busy"
                // produces "errorCode5errorMsg: busy".
                handleErrorEvent("errorCode" + errorCode + "errorMsg: " + errorMsg);
            }
        });

        addView(cameraView);
    }

    @Override
    public void updateParam(CameraParam param) {
        if (param == null) {
            return;
        }
        // Quality, facing and flash are re-applied on every update, even when they have not
        // changed.
        cameraView.setCameraQuality(resolutionToQuality(param.resolution));
        cameraView.encoder.switchCamera(facingFromPosition(param.devicePosition));
        cameraView.startFlash(flashModeFromString(param.flash));
        if (param._mt != null) {
            cameraView.setShouldDetectTouches(param._mt.touchDetectorEnabled);
            cameraView.setUseCameraZoom(param._mt.useNativeZoom);
            cameraView.setLightSensor(param._mt.getEnableLightSensor());
            if (param._mt.autoFocusPointOfInterest != null) {
                // The view's on-screen origin is used to turn the page coordinates of the focus
                // point into coordinates relative to the view.
                int[] location = new int[2];
                cameraView.getLocationOnScreen(location);
                int startX = location[0];
                int startY = location[1];
                Float x = param._mt.autoFocusPointOfInterest.get("x");
                Float y = param._mt.autoFocusPointOfInterest.get("y");
                // An invalid focus point is not applied
                if (x != null && y != null && x > 0 && y > 0 && !x.isNaN() && !y.isNaN()) {
                    getContext();
                    int screenWidth = DisplayUtils.getScreenWidth();
                    getContext();
                    int screenHeight = DisplayUtils.getScreenHeight();
                    // Offset divided by view size gives a fraction, which is then scaled to screen
                    // pixels. With startX 0, view width 540 and screen width 1080, x=270 gives 0.5
                    // × 1080 = 540.
                    float targetX = ((x - startX) / cameraView.getWidth()) * screenWidth;
                    float targetY = ((y - startY) / cameraView.getHeight()) * screenHeight;
                    cameraView.focusAt(targetX, targetY);
                }
            }
            autoOrientation = "auto".equals(param._mt.orientation);

            // The detector is created once and reused. updateDisplayOrientation starts it only if
            // the view is already on a display, and otherwise onAttachedToWindow starts it later.
            if (param._mt.notifyDeviceOrientation) {
                if (orientationListener == null && getContext() != null) {
                    orientationListener = new OrientationDetector(getContext(), new CameraOrientationListener(this));
                }
                updateDisplayOrientation();
            } else {
                if (orientationListener != null) {
                    orientationListener.stop();
                }
                deviceOrientation = -1;
            }

        }
    }

    @Override
    public void stopRecord(StopRecordParam param, CameraApi.CameraCallback<StopRecordResp> callback) {
        // Fails with 21002 when there is no active recording. The auto-stop path reaches this
        // check too, and its no-op callback drops the error.
        if (!recording.get()) {
            callback.onError("Not recording", ApiError.clientError(21002));
            return;
        }
        // Replaces the listener that startRecord installed, so the encoder's completion now goes
        // to this stop handler.
        cameraView.setEncoderCallback(new RecorderListener() {

            @Override
            public void onRecordSuccess(String encoderPath) {
                // The paths are read when the encoder reports success, not when stop is requested.
                // If the state was reset in between, they are null.
                StopRecordResp payload = new StopRecordResp();
                payload.tempThumbPath = tempThumbPath;
                payload.tempVideoPath = tempVideoPath;
                payload.uri = videoUri;
                String pathToCompress = videoAbsolutePath;
                Context context = getContext();
                // Finishing the response, including any work on the video file, runs off the main
                // thread in StopRecordTask.
                ThreadUtils2.runInBackground(new StopRecordTask(CameraModeView2.this, pathToCompress, context, param, callback, payload));
            }

            @Override
            public void onRecordCancel() {
                logMessage("Unexpected onEncoderStart during stopRecord");
            }

            @Override
            public void onRecordFail(String ret) {
                // A stop failure sends an error event with message "-1000", releases the recording
                // flag and cancels the auto-stop, then reports 21001.
                handleErrorEvent(String.valueOf(-1000));
                resetRecordingState();
                callback.onError("Stop record failed, errorCode -1000", ApiError.clientError(21001));
            }
        });
        // This only triggers the encoder. The result arrives later through the listener set above.
        cameraView.stopRecord();
    }

    @Override
    @Deprecated
    public void hasTorch(CameraApi.CameraCallback callback) {
        // Always fails with 57996, like the other deprecated queries in this class.
        callback.onError("API Not Support", ApiError.systemError(57996));
    }

    @Override
    public void setZoom2(SetZoomParam p, CameraApi.CameraCallback callback) {
        if (!isCameraReady()) {
            callback.onError("Camera not initialized", ApiError.systemError(11000));
            return;
        }
        // The zoom here is a ratio where 1.0 means no zoom, so values below 1.0 and a missing
        // parameter are rejected with 29999.
        if (p == null || p.zoom < 1.0f) {
            callback.onError("Invalid zoom parameter", ApiError.clientError(29999));
            return;
        }
        cameraView.setZoomRatio(p.zoom);
        callback.onSuccess(null);
    }

    @Override
    @Deprecated
    public void getCameraIds2(CameraApi.CameraCallback callback) {
        callback.onError("API Not Support", ApiError.systemError(57996));
    }

    @Override
    public void startRecord(StartRecordParam param, CameraApi.CameraCallback<StartRecordResp> callback) {
        if (!isCameraReady()) {
            callback.onError("Camera not initialized", ApiError.systemError(11000));
            return;
        }
        // Atomically claims the recording slot. A second start while recording fails with 11001
        // and does not touch the current paths.
        if (!this.recording.compareAndSet(false, true)) {
            callback.onError("Already recording", ApiError.systemError(11001));
            return;
        }
        try {
            RecordConfig.RecordConfigBuilder builder = new RecordConfig.RecordConfigBuilder();
            String tempFileName = fileProvider.getTempFileName(CameraUtils.uniqueFileName(".mp4"), 0);
            // The public path comes from CameraUtils.resolveFilePath, while the encoder writes to
            // androidVideoFile, which is built directly from the temp directory with the same
            // name.
            File tempFile = new File(CameraUtils.resolveFilePath(new File(fileProvider.getTempDir()), tempFileName));
            File androidVideoFile = new File(fileProvider.getTempDir(), tempFileName);
            // The thumbnail sits beside the video with ".mp4" replaced by ".jpg", so "x.mp4"
            // becomes "x.jpg".
            File androidThumbFile = new File(tempFile.getParentFile(), tempFile.getName().replace(".mp4", ".jpg"));

            // Timeout is in seconds. A positive value is capped at 1800, so 3600 becomes 1800;
            // zero or a negative value falls back to a 30-second auto-stop.
            int maxDurationSeconds = param.timeout;
            // 定时器对于定时关闭录制功能的限制为30分钟
            if (maxDurationSeconds > 0) {
                // The auto-stop is armed before the encoder starts. If it fires with no recording
                // active, the no-op callback swallows the resulting error.
                scheduleAutoStop(Math.min(maxDurationSeconds, 30 * 60));
            } else {
                scheduleAutoStop(30);
            }

            // These URL and URI forms are what the caller receives in the start and stop responses
            // and in the start event.
            tempVideoPath = fileProvider.toMsiFileUrl(tempFile.getName());
            tempThumbPath = fileProvider.toMsiFileUrl(androidThumbFile.getName());
            videoUri = Uri.fromFile(tempFile).toString();
            videoAbsolutePath = androidVideoFile.getAbsolutePath();

            builder.setOutputFile(androidVideoFile);
            // The flag passed to setEnabled is false only when _mt is present and its mute flag is
            // set.
            builder.setEnabled(param._mt == null || !param._mt.mute);
            RecordConfig config = builder.build();

            // In this listener, onRecordCancel is the signal that recording has begun. The start
            // event and the success callback are both sent from there.
            cameraView.setEncoderCallback(new RecorderListener() {

                @Override
                public void onRecordSuccess(String encoderPath) {
                    logMessage("Unexpected onEncoderFinish during startRecord");
                }

                @Override
                public void onRecordCancel() {
                    if (eventDispatcher != null) {
                        RecordingStartEvent event = new RecordingStartEvent(viewId, tempThumbPath, tempVideoPath, videoUri, 0, 0);
                        eventDispatcher.dispatchEvent(event.getEventName(), event);
                        callback.onSuccess(new StartRecordResp(tempThumbPath, tempVideoPath, videoUri));
                    } else {
                        // Without a dispatcher, the start is reported as error 57998 instead of
                        // success.
                        callback.onError("eventDispatcher is null", ApiError.systemError(57998));
                    }
                }

                @Override
                public void onRecordFail(String ret) {
                    handleErrorEvent(String.valueOf(-1000));
                    resetRecordingState();
                    callback.onError("Start record failed, errorCode -1000", ApiError.clientError(21001));
                }
            });
            cameraView.setAutoOrientation(autoOrientation);
            cameraView.startRecord(config);
        } catch (Exception e) {
            // Any exception while preparing files or starting releases the recording flag and
            // cancels the auto-stop before reporting 21003.
            resetRecordingState();
            callback.onError(e.getMessage(), ApiError.clientError(21003));
        }
    }

    @Override
    public void resumePreview(CameraApi.CameraCallback callback) {
        // Success is reported as soon as startPreview returns, without waiting for any camera
        // confirmation.
        cameraView.startPreview();
        callback.onSuccess(null);
    }

    @Override
    public void destroy() {
        logMessage("onPageDestroy");
        // After release, resetRecordingState cancels any pending auto-stop. The orientation
        // detector is then stopped and dropped, so a later updateParam would build a new one.
        cameraView.release();
        resetRecordingState();
        if (this.orientationListener != null) {
            this.orientationListener.stop();
            this.orientationListener = null;
        }
    }

    @Override
    public void takePhoto(TakePhotoParam param, CameraApi.CameraCallback<TakePhotoResponse> callback) {
        if (!isCameraReady()) {
            callback.onError("Camera not initialized", ApiError.systemError(11000));
            return;
        }
        // Applied before each capture so a change made by updateParam since the last shot takes
        // effect.
        cameraView.setAutoOrientation(autoOrientation);
        cameraView.takePicture(new CameraCaptureCallback() {
            public void onCaptureSuccess(Bitmap bitmap, Map map) {
                // With pauseAfterCapture, resetRecording freezes the preview, the same call
                // pausePreview uses.
                if (param._mt != null && param._mt.pauseAfterCapture) {
                    cameraView.resetRecording();
                }
                saveAndRespondPhoto(CameraModeView2.this, bitmap, param, map, callback);
            }

            public void onCaptureFail(String err) {
                callback.onError(err, ApiError.clientError(21001));
            }
        });

    }

    @Override
    public void pausePreview(CameraApi.CameraCallback callback) {
        cameraView.resetRecording();
        // Replaces any pending auto-stop with one that runs right away. When nothing is recording,
        // that stop fails silently through the no-op callback.
        scheduleAutoStop(0);
        callback.onSuccess(null);
    }

    @Override
    @Deprecated
    public void getSupportedRatios(CameraApi.CameraCallback callback) {
        callback.onError("API Not Support", ApiError.systemError(57996));
    }

    @Override
    public void init(CameraParam param) {
        ElsaInitConfig.ElsaInitConfigBuilder builder = new ElsaInitConfig.ElsaInitConfigBuilder();
        builder.setAppId(getAppId());
        // The business id joins the container type and id, for example "msi_" + type + "_" + id.
        builder.setBusinessId("msi_" + msiContext.getContainerInfo().containerType + "_" + msiContext.getContainerInfo().containerId);
        if (param._mt != null) {
            // The same scene token authorizes both camera and audio access.
            builder.setCameraToken(param._mt.sceneToken);
            builder.setAudioToken(param._mt.sceneToken);
        }
        builder.setCameraFacing(facingFromPosition(param.devicePosition));
        builder.setLogLevel(getLogLevel());
        builder.setDebug(MsiEnvironment.getAppEnvironment().isDebugMode());
        builder.enableAspectRatioFill();
        builder.setCameraQuality(resolutionToQuality(param.resolution));
        ElsaInitConfig elsaConfig = builder.build();
        cameraView.init(elsaConfig);
        // Resolution, facing and flash are set again by updateParam, along with touch, zoom, light
        // sensor, focus and orientation settings.
        updateParam(param);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Preview starts on every attach. Orientation tracking also starts here if updateParam has
        // already created the detector.
        cameraView.startPreview();
        updateDisplayOrientation();
    }

    public void updateDisplayOrientation() {
        if (this.orientationListener == null) {
            return;
        }
        // The display is null while the view is detached, and the detector is then left stopped
        // until a later attach or page resume.
        Display display = ViewCompat.getDisplay(this);
        if (display == null) {
            return;
        }
        this.orientationListener.start(display);
    }

    @Override
    @Deprecated
    public void getAvailablePictureSizes(CameraApi.CameraCallback callback) {
        callback.onError("API Not Support", ApiError.systemError(57996));
    }

    @Override
    public PageLifecycleAdapter getPageLifecycleCallback() {
        // A fresh adapter is built on each call, and all its handlers act on this view's shared
        // state.
        return new PageLifecycleAdapter() {
            @Override
            public void onPagePaused(int pageId, PageInfo pageInfo) {
                logMessage("onPagePaused");
                if (eventDispatcher != null) {
                    CameraStopEvent event = new CameraStopEvent(viewId);
                    event.reason = "page paused";
                    eventDispatcher.dispatchEvent(event.getEventName(), event);
                }
                // Pausing the page sends a stop event, triggers an immediate auto-stop of any
                // recording, freezes the preview and stops the light sensor and orientation
                // tracking.
                scheduleAutoStop(0);
                cameraView.resetRecording();
                cameraView.stopLightSensor();
                if (orientationListener != null) {
                    orientationListener.stop();
                }
            }

            @Override
            public void onPageResume(int pageId, PageInfo pageInfo) {
                super.onPageResume(pageId, pageInfo);
                logMessage("onPageResume");
                // Resume restarts preview and light sensing. Orientation tracking restarts only if
                // a detector exists and a display is available.
                cameraView.startPreview();
                cameraView.startLightSensor();
                updateDisplayOrientation();
            }

            @Override
            public void onPageStop(int pageId, PageInfo pageInfo) {
                logMessage("onPageStop");
            }

            @Override
            public void onPageDestroy(int pageId, PageInfo pageInfo) {
                CameraModeView2.this.destroy();
            }
        };
    }

    @Override
    public void checkIfVideoIsValid(CheckIfVideoIsValidParam param, CameraApi.CameraCallback callback) {
        // Runs on a background thread, and the callback is invoked from that thread.
        ThreadUtils2.runInBackground(new Runnable() {
            @Override
            public void run() {
                boolean isValid = false;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    String resolvedPath = fileProvider.resolvePath(param.path);
                    retriever.setDataSource(MsiEnvironment.getContext(), Uri.parse(resolvedPath));
                    String hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
                    String videoMimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);

                    // A file counts as a video when the has-video flag is "yes" or "true", or when
                    // the flag is present and the MIME type contains "video". A null flag always
                    // gives false.
                    if (hasVideo != null) {
                        if ("yes".equals(hasVideo) || "true".equals(hasVideo)) {
                            isValid = true;
                        } else if (videoMimeType != null && videoMimeType.contains("video")) {
                            isValid = true;
                        }
                    }
                } catch (Exception e) {
                    // Failures such as an unreadable path are reported as an error event, and the
                    // callback still receives success with isValid false.
                    handleErrorEvent("checkIfVideoIsValid exception: " + e.getMessage());
                } finally {
                    try {
                        // Release errors are ignored so that the response is still sent.
                        retriever.release();
                    } catch (Exception ignore) {
                    }
                }

                CheckIfVideoIsValidResp resp = new CheckIfVideoIsValidResp();
                resp.isValid = isValid;
                callback.onSuccess(resp);
            }
        });
    }

    /**
     * Without a dispatcher the message is dropped, and nothing is logged either.
     */
    public void handleErrorEvent(String errorMsg) {
        if (eventDispatcher != null) {
            CameraOnErrorEvent event = new CameraOnErrorEvent(viewId, errorMsg);
            eventDispatcher.dispatchEvent(event.getEventName(), event);
            logMessage("handleErrorEvent: " + errorMsg);
        }
    }

    /**
     * "back" maps to 0 and "front" to 1. Null and any other string fall back to 0, the same as
     * back.
     */
    public int facingFromPosition(String position) {
        if ("back".equals(position)) {
            return 0;
        } else if ("front".equals(position)) {
            return 1;
        }
        return 0;
    }

    /**
     * Case-insensitive: "low" gives 4, "high" gives 6, and empty, null or anything else gives 5.
     */
    public int resolutionToQuality(String resolution) {
        if (TextUtils.isEmpty(resolution)) {
            return 5;
        }

        switch (resolution.toLowerCase()) {
            case "low":
                return 4;
            case "high":
                return 6;
            default:
                return 5;
        }
    }

    /**
     * cameraView is final and set in the constructor, so in practice readiness depends only on the
     * controller being present.
     */
    public boolean isCameraReady() {
        return cameraView != null && cameraView.getCameraController() != null;
    }

    /**
     * Case-insensitive: "off" gives 0, "on" gives 1, "torch" gives 2, and empty, null or unknown
     * values give 3.
     */
    private int flashModeFromString(String flash) {
        if (TextUtils.isEmpty(flash)) {
            return 3;
        }
        switch (flash.toLowerCase()) {
            case "on":
                return 1;
            case "off":
                return 0;
            case "torch":
                return 2;
            default:
                return 3;
        }
    }

    public void resetRecordingState() {
        // Releasing the flag, clearing the paths and cancelling the handler's pending auto-stop
        // together return the view to its idle recording state.
        recording.set(false);
        videoAbsolutePath = null;
        mainHandler.removeCallbacksAndMessages(null);
        tempThumbPath = null;
        tempVideoPath = null;
        videoUri = null;
    }

    /**
     * Only one auto-stop can be pending, because every call cancels the previous one. Seconds are
     * multiplied as a long, so 1800 becomes 1,800,000 ms.
     */
    public void scheduleAutoStop(int seconds) {
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The no-op callback discards both the "Not recording" error and the stop result,
                // so an automatic stop reports to no caller.
                stopRecord(new StopRecordParam(), new NoopStopRecordCallback());
            }
        }, seconds * 1000L);
    }


    public void logMessage(String msg) {
        MsiLogger.d("MSICamera-Edfu: " + msg);
    }

    private int getLogLevel() {
        // Debug builds get level 0; all others get 1.
        return MsiEnvironment.getAppEnvironment().isDebugMode() ? 0 : 1;
    }

    /**
     * A missing, empty or non-numeric app id becomes -1 instead of throwing.
     */
    private int getAppId() {
        String appID = MsiEnvironment.getAppEnvironment().getAppID();
        if (appID == null || appID.isEmpty()) {
            return -1;
        }
        try {
            return Integer.parseInt(appID);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private int getFacing() {
        // Returns the active camera's facing, compared with 1 when deciding whether to mirror a
        // selfie.
        return ((CameraDevice) cameraView.getCameraController()).getCameraFacing();
    }

    /**
     * An empty source path returns the response unchanged. Otherwise the video is compressed into
     * a new temp .mp4, and CompressCallback receives both paths and the response to finish the
     * reply.
     */
    public static void compressAndRespond(CameraModeView2 cameraModeView, CameraApi.CameraCallback callback, StopRecordResp resp, String srcFile) throws IOException {
        if (TextUtils.isEmpty(srcFile)) {
            callback.onSuccess(resp);
            return;
        }
        Uri srcFileUri = Uri.parse(srcFile);
        File srcFileObject = new File(srcFile);
        String dstFile = CameraUtils.resolveFilePath(new File(cameraModeView.fileProvider.getTempDir()), cameraModeView.fileProvider.getTempFileName(CameraUtils.uniqueFileName(".mp4"), 0));
        CompressCallback compressCallback = new CompressCallback(dstFile, srcFile, srcFileObject, callback, resp);
        VideoCompressor.compress(srcFileUri, dstFile, compressCallback);
    }

    /**
     * Runs in this order: mirror if needed, scale if needed, JPEG-encode into memory, write to a
     * new temp file, then respond. Any exception, including a write error, becomes error 21003.
     */
    public static void saveAndRespondPhoto(CameraModeView2 cameraModeView, Bitmap bitmap, TakePhotoParam param, Map exifInfo, CameraApi.CameraCallback callback) {
        try {
            String fileName = cameraModeView.fileProvider.getTempFileName(CameraUtils.uniqueFileName(".jpg"), 0);
            File destFile = new File(CameraUtils.resolveFilePath(new File(cameraModeView.fileProvider.getTempDir()), fileName));
            Bitmap target = bitmap;
            // Mirroring applies only when selfieMirror is set and the camera facing is 1, the
            // value facingFromPosition gives for "front".
            if (param.selfieMirror && cameraModeView.getFacing() == 1) {
                Matrix matrix = new Matrix();
                // preScale(-1, 1) flips the image horizontally, and createBitmap with the matrix
                // produces the mirrored copy.
                matrix.preScale(-1, 1);
                target = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

            if (param._mt != null && param._mt.width > 0) {
                int oldWidth = target.getWidth();
                int oldHeight = target.getHeight();
                int newWidth = param._mt.width;
                // Height keeps the aspect ratio: 4000×3000 scaled to width 1000 gives 3000 × 0.25
                // = 750.
                int newHeight = (int) (oldHeight * ((float) newWidth / oldWidth));
                target = Bitmap.createScaledBitmap(target, newWidth, newHeight, true);
            }

            // The reported size is taken after mirroring and scaling, so it matches the saved
            // file.
            int width = target.getWidth();
            int height = target.getHeight();
            // compress bitmap and save
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The quality fraction is turned into a percentage and truncated, so 0.8 gives 80.
            int quality = (int) (PictureQuality.fromString(param.quality).getValue() * 100);
            target.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            // A write error is kept until the stream is closed and then rethrown, which routes it
            // to the outer catch and error 21003.
            IOException err = null;

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(destFile.getPath());
                baos.writeTo(fos);
            } catch (IOException e) {
                err = e;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignore) {
                    }
                }
            }
            if (null != err) {
                throw err;
            }

            // The response URL is built from the file name alone, and the URI from the full file.
            String thumbPath = destFile.getName();
            String uri = CameraUtils.toUri(destFile).toString();
            String msiFileUrl = cameraModeView.fileProvider.toMsiFileUrl(thumbPath);
            callback.onSuccess(new TakePhotoResponse(msiFileUrl, uri, width, height, exifInfo));
        } catch (Exception e) {
            callback.onError(e.getMessage(), ApiError.clientError(21003));
        }
    }
}
