/*
 * Hosts a camera preview view that turns page commands into calls on the base camera view, and
 * turns camera callbacks into events sent through the event dispatcher. Settings arrive through
 * init or updateParam, and both lead to applyParam, which also creates the gesture detectors when
 * they are first enabled; onTouchEvent then feeds touches to those detectors, which produce pinch
 * zoom and tap events. Photo requests are queued on the camera handler together with their
 * callbacks, and the camera listener takes one request for each picture taken and passes the bytes
 * to a background task. Recording keeps its start and stop callbacks in fields that the listener
 * reads when the camera reports a recording start or a finished video. Page lifecycle callbacks
 * stop and restart preview and post CameraStartCheck, CameraStopCheck and CameraReleaseTask onto
 * the camera handler; those runnables read and reset the cameraStarting and pendingStart flags.
 */
package com.meituan.msi.api.component.camera.cameralmode;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.meituan.android.edfu.camerainterface.camera.AspectRatio;
import com.meituan.android.edfu.camerainterface.camera.Size;
import com.meituan.msi.api.component.camera.CameraApi;
import com.meituan.msi.api.component.camera.CameraModeView;
import com.meituan.msi.api.component.camera.CameraParam;
import com.meituan.msi.api.component.camera.CameraUtils;
import com.meituan.msi.api.component.camera.NormalCameraMode;
import com.meituan.msi.api.component.camera.cameralmode.TakePictureException.ExceptionType;
import com.meituan.msi.api.component.camera.cameralmode.event.CameraMountErrorEvent;
import com.meituan.msi.api.component.camera.cameralmode.event.CameraOnErrorEvent;
import com.meituan.msi.api.component.camera.cameralmode.event.CameraOrientationEvent;
import com.meituan.msi.api.component.camera.cameralmode.event.LightSensorEvent;
import com.meituan.msi.api.component.camera.cameralmode.event.RecordingEndEvent;
import com.meituan.msi.api.component.camera.cameralmode.event.RecordingStartEvent;
import com.meituan.msi.api.component.camera.cameralmode.event.SendZoomEvent;
import com.meituan.msi.api.component.camera.cameralmode.event.TouchEvent;
import com.meituan.msi.api.component.camera.cameralmode.options.Facing;
import com.meituan.msi.api.component.camera.cameralmode.options.Flash;
import com.meituan.msi.api.component.camera.cameralmode.param.CheckIfVideoIsValidParam;
import com.meituan.msi.api.component.camera.cameralmode.param.CheckIfVideoIsValidResp;
import com.meituan.msi.api.component.camera.cameralmode.param.GetAvailablePictureSizeeResponse;
import com.meituan.msi.api.component.camera.cameralmode.param.GetCameraIdsResponse;
import com.meituan.msi.api.component.camera.cameralmode.param.GetSupportedRatiosResp;
import com.meituan.msi.api.component.camera.cameralmode.param.HasTorchResp;
import com.meituan.msi.api.component.camera.cameralmode.param.SetZoomParam;
import com.meituan.msi.api.component.camera.cameralmode.param.StartRecordParam;
import com.meituan.msi.api.component.camera.cameralmode.param.StartRecordResp;
import com.meituan.msi.api.component.camera.cameralmode.param.StopRecordParam;
import com.meituan.msi.api.component.camera.cameralmode.param.StopRecordResp;
import com.meituan.msi.api.component.camera.cameralmode.param.TakePhotoParam;
import com.meituan.msi.api.component.camera.cameralmode.param.TakePhotoResponse;
import com.meituan.msi.api.component.camera.cameralmode.view.BaseCameraView;
import com.meituan.msi.api.component.camera.event.CameraReadyEvent;
import com.meituan.msi.api.component.camera.event.CameraStopEvent;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.bean.PageInfo;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.lifecycle.LifecycleListener;
import com.meituan.msi.lifecycle.PageLifecycleAdapter;
import com.meituan.msi.provider.PathProvider;
import com.meituan.msi.util.ThreadUtils2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * One instance both renders the preview and answers the camera API calls, so every command and
 * every camera callback shares the fields below.
 */
public final class CameraModeViewImpl extends BaseCameraView implements LifecycleListener, CameraModeView, NormalCameraMode {

    /**
     * Stays null until setShouldDetectTouches first enables touch detection, which is why
     * onTouchEvent checks it for null.
     */
    public GestureDetector gestureDetector;
    /**
     * Stays null until setUseNativeZoom first enables native zoom; onTouchEvent checks it for
     * null.
     */
    public ScaleGestureDetector scaleDetector;
    /**
     * CameraStartCheck sets this when it stops an opened camera, and CameraStopCheck clears it
     * when it starts the camera again, so the two runnables together form a stop-then-start
     * restart on the camera handler.
     */
    public boolean cameraStarting = false;
    /**
     * Starts as true so that the first CameraStopCheck run starts the camera even though nothing
     * was stopped; it is cleared after that first start.
     */
    public boolean pendingStart = true;
    /**
     * Only while this is true does onTouchEvent pass events to scaleDetector.
     */
    public boolean nativeZoomEnabled = false;
    /**
     * Only while this is true does onTouchEvent pass events to gestureDetector.
     */
    public boolean touchDetectEnabled = false;
    public EventDispatcher eventDispatcher;
    /**
     * Holds the last orientation sent in a CameraOrientationEvent; -1 differs from any
     * non-negative computed orientation, so the first result is always sent.
     */
    public int lastOrientation = -1;
    /**
     * FIFO of photo callbacks waiting for onPictureTaken; each picture polls the oldest entry, so
     * results are matched to requests by order alone.
     */
    public ConcurrentLinkedQueue pendingCallbacks = new ConcurrentLinkedQueue<>();
    /**
     * Maps each queued photo callback to its TakePhotoParam; an entry is removed when its picture
     * arrives or when takePicture throws.
     */
    public ConcurrentHashMap callbackParams = new ConcurrentHashMap<>();

    /**
     * getPageLifecycleCallback creates this on first use and returns the same instance afterwards.
     */
    public PageLifecycleListener pageLifecycleCallback;
    public PathProvider fileProvider;
    /**
     * Stays -1 unless CameraParam.originViewId is non-empty; every dispatched event carries this
     * id.
     */
    public int viewId = -1;
    /**
     * Kept until onRecordingStart answers it and sets it to null; a second startRecord call before
     * that replaces it.
     */
    public CameraApi.CameraCallback startRecordCallback;
    /**
     * stopRecord stores this and onVideoRecorded reads it to build the StopRecordWorker; each new
     * stopRecord call overwrites it, and stopRecordCallback with it.
     */
    public StopRecordParam stopRecordParam;
    public CameraApi.CameraCallback stopRecordCallback;
    /**
     * Registered once in the constructor; it carries every camera callback into events and API
     * responses.
     */
    public final CameraEventListener cameraListener;
    // 是否播放过程中遇到过摄像头错误，这个时候需要重新mount操作
    public boolean errorStatus = false;

    /**
     * cameraParam._mt must not be null, because its sceneToken goes to the base view. A
     * non-numeric originViewId makes Integer.valueOf throw NumberFormatException here.
     */
    public CameraModeViewImpl(Context context, CameraParam cameraParam, PathProvider fileProvider, EventDispatcher eventDispatcher) {
        super(context, cameraParam._mt.sceneToken);
        if (!TextUtils.isEmpty(cameraParam.originViewId)) {
            viewId = Integer.valueOf(cameraParam.originViewId);
        }
        this.fileProvider = fileProvider;
        this.eventDispatcher = eventDispatcher;
        cameraListener = new CameraEventListener();
        addCallback(cameraListener);
    }

    //=================================== internal classes and methods ===================================

    public GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        // 检测双击操作
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // Dispatches only when a dispatcher exists, because dispatchTouchEvent uses
            // view.eventDispatcher without a null check.
            if (eventDispatcher != null) {
                dispatchTouchEvent(CameraModeViewImpl.this, event, true);
            }
            return true;
        }

        // 检测单击操作
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            if (eventDispatcher != null) {
                dispatchTouchEvent(CameraModeViewImpl.this, event, false);
            }
            return true;
        }
    };

    /**
     * Converts raw screen pixels to density-independent units by dividing by the display density;
     * for example, a tap at raw x 540 on a density 3.0 screen is sent as x 180. Raw coordinates
     * are relative to the screen, not to this view. viewId fills both id arguments of TouchEvent,
     * and the caller must make sure eventDispatcher is not null.
     */
    public static void dispatchTouchEvent(CameraModeViewImpl view, MotionEvent event, boolean isDoubleTapEvent) {
        TouchEvent.TouchOrigin origin = new TouchEvent.TouchOrigin();
        float density = view.getResources().getDisplayMetrics().density;
        origin.x = (int) (event.getRawX() / density);
        origin.y = (int) (event.getRawY() / density);

        TouchEvent touchEvent = new TouchEvent(view.viewId, isDoubleTapEvent, origin, view.viewId);
        view.eventDispatcher.dispatchEvent(touchEvent.getEventName(), touchEvent);
    }

    public ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

        // 开始缩放时调用
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // The first scale factor is applied at gesture start too, so no part of the pinch is
            // lost.
            applyPinchZoom(CameraModeViewImpl.this, detector.getScaleFactor());
            return true;
        }

        // 手势结束时调用
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }

        // 手势缩放的同时回调
        // 通过 ScaleGestureDetector.getCurrentSpan() 获取两个触摸点的距离
        // 通过 ScaleGestureDetector.getScaleFactor() 获取当前手势的缩放比例，与上一次 onScale() 回调相比
        // 通过 ScaleGestureDetector.getTimeDelta() 获取个回调的周期
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            applyPinchZoom(CameraModeViewImpl.this, detector.getScaleFactor());
            return true;
        }

    };

    /**
     * Treats zoom as a fraction from 0 to 1: it adds the gesture's step change (scaleFactor - 1)
     * to the current zoom and clamps the result into [0, 1]. For example, zoom 0.4 with factor 1.1
     * gives 0.5; zoom 0.95 with factor 1.2 gives 1.15, clamped to 1.0; zoom 0.1 with factor 0.8
     * gives -0.1, clamped to 0.0.
     */
    public static void applyPinchZoom(CameraModeViewImpl view, float scaleFactor) {
        float zoom = view.getZoom();
        float factor = scaleFactor - 1.0f + zoom;
        // Each branch checks only one bound, because growth can only pass 1 and shrinking can only
        // pass 0; an unchanged value takes the else branch.
        if (factor > zoom) {
            // Zoom in
            factor = Math.min(factor, 1.0f);
        } else {
            factor = Math.max(factor, 0.0f);
        }

        view.setZoom(factor);
        SendZoomEvent event = new SendZoomEvent(view.viewId);
        event.zoom = factor;
        // zoomFactor gives the same zoom as a multiple of the maximum; for example, factor 0.5
        // with getMaxZoom 8 gives 4.0.
        event.zoomFactor = view.getMaxZoom() * factor;
        if (view.eventDispatcher != null) {
            view.eventDispatcher.dispatchEvent(event.getEventName(), event);
        }
    }

    /**
     * Receives camera callbacks from the base view and turns each one into a page event or a
     * completed API callback.
     */
    public final class CameraEventListener extends BaseCameraView.Callback {

        @Override
        public void onCameraReady(int maxZoom) {
            if (eventDispatcher != null) {
                CameraReadyEvent event = new CameraReadyEvent(viewId);
                event.maxZoom = maxZoom;
                event.viewId = viewId;
                eventDispatcher.dispatchEvent(event.getEventName(), event);
            }
        }

        @Override
        public void onOrientationChanged(int deviceOrientation) {
            // Combines the sensor orientation with the device rotation to get the orientation
            // reported to the page. For the front camera it is the sum modulo 360, so camera 270
            // and device 90 give 0. For the back camera it is camera minus device plus 360, plus
            // 180 more in landscape, modulo 360: camera 90 and device 270 give
            // (90-270+360+180)%360 = 0, while device 0 gives 90.
            int facing = getFacing();
            int cameraOrientation = getCameraOrientation();
            int orientation;
            if (facing == Facing.FRONT.getValue()) {
                orientation = (cameraOrientation + deviceOrientation) % 360;
            } else {
                // 横屏时后置摄像头需要额外旋转 180 度
                boolean landscape = deviceOrientation == 90 || deviceOrientation == 270;
                orientation = (cameraOrientation - deviceOrientation + 360 + (landscape ? 180 : 0)) % 360;
            }
            // Dispatches only when the value changes, so repeated callbacks with the same result
            // send nothing; lastOrientation is updated only when a dispatcher exists.
            if (eventDispatcher != null && lastOrientation != orientation) {
                CameraOrientationEvent event = new CameraOrientationEvent(viewId);
                event.setOrientation(orientation);
                lastOrientation = orientation;
                eventDispatcher.dispatchEvent(event.getEventName(), event);
            }
        }

        @Override
        public void onPictureTaken(byte[] data, int orientation) {
            // Takes the oldest queued request; a picture that arrives while the queue is empty is
            // dropped.
            CameraApi.CameraCallback callback = (CameraApi.CameraCallback) pendingCallbacks.poll();
            if (callback != null) {
                TakePhotoParam param = (TakePhotoParam) callbackParams.remove(callback);
                // Passes the bytes, the request's parameters and callback, the current facing and
                // the view size in pixels to TakePhotoTask on a background thread, which answers
                // the callback.
                ThreadUtils2.runInBackground(new TakePhotoTask(getFacing(), viewId, data, param, callback, eventDispatcher,
                        fileProvider, new Size(getWidth(), getHeight()), orientation));
            }
        }

        @Override
        public void onVideoRecorded(String path) {
            // Uses the stopRecordParam and stopRecordCallback stored by the latest stopRecord
            // call; if stopRecord has not been called yet, both are still null.
            ThreadUtils2.runInBackground(new StopRecordWorker(getContext(), path, stopRecordParam, stopRecordCallback, fileProvider));
        }

        @Override
        public void onRecordingStart(String videoPath, int videoOrientation, int deviceOrientation) {
            File videoFile = new File(videoPath);
            // The thumbnail path is the video path with ".mp4" replaced by ".jpg" in the same
            // folder, so abc.mp4 becomes abc.jpg; this method only builds the name.
            File videoThumbFile = new File(videoFile.getParentFile(), videoFile.getName().replace(".mp4", ".jpg"));

            String videoUri = fileProvider.toMsiFileUrl(videoFile.getName());
            String videoThumbUri = fileProvider.toMsiFileUrl(videoThumbFile.getName());
            String videoPlainPath = Uri.fromFile(videoFile).toString();

            // Answers startRecord once and clears the callback, so a later start event cannot
            // answer it again; the page event below is sent either way.
            if (startRecordCallback != null) {
                StartRecordResp resp = new StartRecordResp(videoThumbUri, videoUri, videoPlainPath);
                startRecordCallback.onSuccess(resp);
                startRecordCallback = null;
            }

            if (eventDispatcher != null) {
                RecordingStartEvent event = new RecordingStartEvent(viewId,
                        videoThumbUri, videoUri, videoPlainPath, videoOrientation, deviceOrientation
                );
                eventDispatcher.dispatchEvent(event.getEventName(), event);
            }
        }

        @Override
        public void onRecordingEnd() {
            if (eventDispatcher != null) {
                RecordingEndEvent event = new RecordingEndEvent(viewId);
                eventDispatcher.dispatchEvent(event.getEventName(), event);
            }
        }

        @Override
        public void onLightSensor(boolean isDeepDark) {
            if (eventDispatcher != null) {
                LightSensorEvent event = new LightSensorEvent(viewId);
                event.isDeepDark = isDeepDark;
                eventDispatcher.dispatchEvent(event.getEventName(), event);
            }
        }

        @Override
        public void onMountError() {
            if (eventDispatcher != null) {
                CameraMountErrorEvent event = new CameraMountErrorEvent(viewId);
                eventDispatcher.dispatchEvent(event.getEventName(), event);
            }
            // Sets errorStatus only when the background-resume switch is on; onPageResume then
            // restarts the camera and clears the flag.
            if (CameraUtils.isBackgroundResumeFixEnabled()) {
                errorStatus = true;
            }
        }
    }

    /**
     * Ties preview and camera state to the host page's lifecycle; getPageLifecycleCallback hands
     * out a single instance.
     */
    public final class PageLifecycleListener extends PageLifecycleAdapter {

        @Override
        public void onPagePaused(int webviewId, PageInfo pageInfo) {
            CameraUtils.logDebug("CameraView: onPagePaused");
            // Notifies the page first, then stops only the preview; releasing the camera is left
            // to onPageDestroy.
            if (eventDispatcher != null) {
                CameraStopEvent event = new CameraStopEvent(viewId);
                event.reason = "page Paused";
                eventDispatcher.dispatchEvent(event.getEventName(), event);
            }
            stopPreview();
        }

        @Override
        public void onPageResume(int webviewId, PageInfo pageInfo) {
            super.onPageResume(webviewId, pageInfo);
            CameraUtils.logDebug("CameraView: onPageResume");
            // After a mount error, this queues a forced restart. CameraStartCheck stops the opened
            // camera and sets cameraStarting; CameraStopCheck then runs after it on the same
            // handler and starts the camera again if it has closed by then. errorStatus is cleared
            // at once, before the posted tasks run.
            if (CameraUtils.isBackgroundResumeFixEnabled() && errorStatus) {
                CameraUtils.logDebug("isErrorStatus = true, restartCamera");
                cameraHandler.post(new CameraStartCheck(CameraModeViewImpl.this));
                cameraHandler.post(new CameraStopCheck(CameraModeViewImpl.this));
                errorStatus = false;
            }
            // Preview restarts on every resume, whether or not a restart was queued above.
            startPreview();
            onHostResume();
        }

        @Override
        public void onPageStop(int webviewId, PageInfo pageInfo) {
            super.onPageStop(webviewId, pageInfo);
            onHostStop();
        }

        @Override
        public boolean onBackPressed(int webviewId, PageInfo pageInfo) {
            return super.onBackPressed(webviewId, pageInfo);
        }

        @Override
        public void onPageDestroy(int webviewId, PageInfo pageInfo) {
            // The release runs on the camera handler after any tasks already posted there, so a
            // queued restart finishes before the camera is stopped.
            cameraHandler.post(new CameraReleaseTask(CameraModeViewImpl.this));
        }
    }

    /**
     * Facing and flash are applied on every call. The _mt options are applied only when _mt is
     * present, and then each of them from setNotifyDeviceOrientation onward is overwritten with
     * whatever _mt holds. pictureSize and cameraId change only when they are not null.
     */
    public final void applyParam(CameraParam param) {
        if (param == null) {
            return;
        }
        setFacing(Facing.fromString(param.devicePosition).getValue());
        setFlash(Flash.fromString(param.flash).getValue());

        if (param._mt != null) {
            if (param._mt.pictureSize != null) {
                // The literal "None" clears the picture size by passing null; any other string
                // goes to CameraUtils.parseSize.
                Size size = "None".equals(param._mt.pictureSize) ? null : CameraUtils.parseSize(param._mt.pictureSize);
                setPictureSize(size);
            }

            if (param._mt.cameraId != null) {
                setCameraId(param._mt.cameraId);
            }

            AspectRatio ratio;
            String flow;
            int colon;

            // Parses "x:y", so "16:9" gives AspectRatio.of(16, 9). An empty string, a string with
            // no colon, or a part that is not an integer (such as "4:x", or "4:3:1", whose second
            // part is "3:1") falls back to DEFAULT_ASPECT_RATIO.
            flow = param._mt.ratio;
            if (TextUtils.isEmpty(flow)) {
                ratio = DEFAULT_ASPECT_RATIO;
            } else {
                colon = flow.indexOf(':');
                if (colon == -1) {
                    ratio = DEFAULT_ASPECT_RATIO;
                } else {
                    try {
                        int x = Integer.parseInt(flow.substring(0, colon));
                        int y = Integer.parseInt(flow.substring(colon + 1));
                        ratio = AspectRatio.of(x, y);
                    } catch (NumberFormatException e) {
                        ratio = DEFAULT_ASPECT_RATIO;
                    }
                }
            }

            setAspectRatio(ratio);

            // These setters run in this order on every update that has _mt. setZoom gets the raw
            // _mt.zoom, and the two gesture setters create their detectors only on an off-to-on
            // change.
            setNotifyDeviceOrientation(param._mt.notifyDeviceOrientation);
            setExposureCompensation(param._mt.exposure);
            setAutoFocus(param._mt.autoFocus);
            setZoom(param._mt.zoom);
            setUseNativeZoom(param._mt.useNativeZoom);
            setWhiteBalance(param._mt.whiteBalance);
            setShouldDetectTouches(param._mt.touchDetectorEnabled);
            setLightSensor(param._mt.getEnableLightSensor());
        }
    }

    //=================================== public function ===================================

    @Override
    public void destroy() {
        // Uses the same release path as onPageDestroy, queued behind pending camera handler tasks.
        cameraHandler.post(new CameraReleaseTask(CameraModeViewImpl.this));
    }

    @Override
    public void init(CameraParam param) {
        // Resolution is applied only here, and only when it is set; updateParam goes straight to
        // applyParam and never touches resolution.
        if (param.resolution != null) {
            setResolution(param.resolution);
        }

        applyParam(param);
    }

    @Override
    public void updateParam(CameraParam param) {
        applyParam(param);
    }

    @Override
    public void getCameraIds2(CameraApi.CameraCallback callback) {
        // Every Properties entry needs an "id" and a numeric "type"; a missing or non-numeric type
        // makes Integer.valueOf throw NumberFormatException before the callback runs.
        List<Properties> cameras = getCameraIds();
        GetCameraIdsResponse response = new GetCameraIdsResponse();
        response.devices = new ArrayList<GetCameraIdsResponse.CameraIdInfo>();
        for (Properties pro : cameras) {
            GetCameraIdsResponse.CameraIdInfo info = new GetCameraIdsResponse.CameraIdInfo();
            info.id = pro.getProperty("id");
            info.type = Integer.valueOf(pro.getProperty("type"));
            response.devices.add(info);
        }
        callback.onSuccess(response);
    }

    @Override
    public void getAvailablePictureSizes(CameraApi.CameraCallback callback) {
        // Lists sizes for the current aspect ratio, or for DEFAULT_ASPECT_RATIO when none is set,
        // and reports each one through Size.toString.
        List<Size> list = getSupportedPictureSizes(getAspectRatio() != null ? getAspectRatio() : DEFAULT_ASPECT_RATIO);
        GetAvailablePictureSizeeResponse response = new GetAvailablePictureSizeeResponse();
        response.pictureSizes = new ArrayList<>();
        for (Size size : list) {
            response.pictureSizes.add(size.toString());
        }
        callback.onSuccess(response);
    }

    @Override
    public void getSupportedRatios(CameraApi.CameraCallback callback) {
        GetSupportedRatiosResp resp = new GetSupportedRatiosResp();
        resp.supportedRatios = new ArrayList<>();
        for (AspectRatio ratio : getSupportedAspectRatios()) {
            resp.supportedRatios.add(ratio.toString());
        }
        callback.onSuccess(resp);
    }

    @Override
    public void resumePreview(CameraApi.CameraCallback callback) {
        startPreview();
    }

    @Override
    public void takePhoto(final TakePhotoParam param, final CameraApi.CameraCallback<TakePhotoResponse> callback) {
        // Posts the work to the camera handler so it runs in order with other camera tasks. The
        // callback is queued before takePicture so that onPictureTaken can find it; if takePicture
        // throws, both entries are removed again and the callback gets an error.
        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                pendingCallbacks.add(callback);
                callbackParams.put(callback, param);
                try {
                    takePicture(param);
                } catch (Exception e) {
                    pendingCallbacks.remove(callback);
                    callbackParams.remove(callback);
                    if (e instanceof TakePictureException) {
                        TakePictureException exception = (TakePictureException) e;
                        ApiError error;
                        // Maps each TakePictureException code to its client error code. Any other
                        // code, CAMERA_NOT_RUNNING included, falls back to 57998, and so does any
                        // other exception type.
                        switch (exception.getCode()) {
                            case ExceptionType.CAMERA_NOT_READY:
                                error = ApiError.clientError(20001);
                                break;
                            case ExceptionType.IS_RECORDING:
                                error = ApiError.clientError(20006);
                                break;
                            case ExceptionType.NOT_PREVIEW:
                                error = ApiError.clientError(20010);
                                break;
                            case ExceptionType.IS_CAPTURING:
                                error = ApiError.clientError(20003);
                                break;
                            case ExceptionType.TAKE_PICTURE_FAILED:
                                error = ApiError.clientError(20004);
                                break;
                            default:
                                error = ApiError.clientError(57998);
                                break;
                        }
                        callback.onError(e.getMessage(), error);
                    } else {
                        callback.onError(e.getMessage(), ApiError.clientError(57998));
                    }

                }
            }
        });


    }

    @Override
    public void pausePreview(CameraApi.CameraCallback callback) {
        stopPreview();
    }

    @Override
    public void setZoom2(SetZoomParam options, CameraApi.CameraCallback callback) {
        // Unlike pinch zoom, which uses a fraction from 0 to 1, this accepts a multiplier from 1
        // to getMaxZoom inclusive: with max 8, 2.5 is accepted while 0.5 and 9 are rejected.
        // applyZoom receives both values.
        int maxZoom = getMaxZoom();
        float zoom = options.zoom;
        if (zoom < 1 || zoom > maxZoom) {
            callback.onError("param.zoom 超出范围", ApiError.clientError(29999));
            return;
        }

        applyZoom(zoom, maxZoom);

        callback.onSuccess(null);
    }

    @Override
    public PageLifecycleAdapter getPageLifecycleCallback() {
        // Created on first request and reused, so the host always gets the same listener.
        if (pageLifecycleCallback == null) {
            pageLifecycleCallback = new PageLifecycleListener();
        }
        return pageLifecycleCallback;
    }

    @Override
    public void startRecord(StartRecordParam param, CameraApi.CameraCallback<StartRecordResp> callback) {
        // The callback is stored before validation so onRecordingStart can answer it later; errors
        // found in this method are reported straight away.
        startRecordCallback = callback;
        if (param == null || param._mt == null) {
            callback.onError("param or param._mt is null", ApiError.clientError(29999));
            return;
        }
        try {
            // Records into a uniquely named .mp4 file in the provider's temp folder.
            String tmpName = fileProvider.getTempFileName(CameraUtils.uniqueFileName(".mp4"), 0);
            File file = new File(CameraUtils.resolveFilePath(new File(fileProvider.getTempDir()), tmpName));

            // 最长半个小时，未设置时默认 30 秒
            int maxDuration = param.timeout > 0 ? Math.min(param.timeout, 1800) : 30;

            // _mt is non-null past the check above, so orientation, mute and quality all come from
            // _mt.
            int videoOrientation = param._mt != null ? param._mt.orientation : 0;

            // 录像时是否需要录制音频，默认：true
            boolean includeAudio = param._mt == null || !param._mt.mute;
            // 录像的画质，默认 CamcorderProfile.QUALITY_1080P
            CamcorderProfile camcorderProfile = CamcorderProfile.get(param._mt != null ? param._mt.quality : CamcorderProfile.QUALITY_1080P);

            // A false return is reported through startRecordCallback, which at this point holds
            // this call's callback; success is reported later by onRecordingStart.
            if (!startRecording(param._mt.sceneToken, file.getAbsolutePath(), maxDuration, includeAudio, camcorderProfile, videoOrientation)) {
                startRecordCallback.onError("Starting video recording failed. Another recording might be in progress.", ApiError.systemError(10001));
            }
        } catch (IOException e) {
            // An IOException while preparing the output file is reported with 57998.
            callback.onError(e.getMessage(), ApiError.clientError(57998));
        }

    }

    @Override
    public void stopRecord(StopRecordParam param, CameraApi.CameraCallback<StopRecordResp> callback) {
        // Stores the parameters and callback for onVideoRecorded, which builds the response once
        // the recorder returns the finished file; nothing is answered here.
        stopRecordParam = param;
        stopRecordCallback = callback;
        stopRecording();
    }

    @Override
    public void checkIfVideoIsValid(final CheckIfVideoIsValidParam param, final CameraApi.CameraCallback callback) {
        // Probes the file on a background thread. The file counts as a video when the has-video
        // metadata is "yes" or "true", or when that key is present with another value and the MIME
        // type contains "video"; a missing has-video key gives false. Errors are sent as a
        // CameraOnErrorEvent, and the callback still succeeds with isValid set to false.
        ThreadUtils2.runInBackground(new Runnable() {

            @Override
            public void run() {
                boolean isVideo = false;
                MediaMetadataRetriever mtr = null;

                try {
                    mtr = new MediaMetadataRetriever();
                    String sourcePath = fileProvider.resolvePath(param.path);
                    mtr.setDataSource(MsiEnvironment.getContext(), Uri.parse(sourcePath));
                    String hasVideo = mtr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
                    String mimeType = mtr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);

                    if (hasVideo != null) {
                        if ("yes".equals(hasVideo) || "true".equals(hasVideo)) {
                            isVideo = true;
                        } else if (mimeType != null && mimeType.contains("video")) {
                            isVideo = true;
                        }
                    }
                } catch (Exception e) {
                    if (eventDispatcher != null) {
                        CameraOnErrorEvent event = new CameraOnErrorEvent(viewId,
                                "checkIfVideoIsValid exception: " + e.getMessage());
                        eventDispatcher.dispatchEvent(event.getEventName(), event);
                    }
                } finally {
                    // Release is attempted whenever the retriever was created, and its own
                    // exceptions are swallowed so the callback below still runs.
                    if (mtr != null) {
                        try {
                            mtr.release();
                        } catch (Exception ignored) {
                        }
                    }
                }

                CheckIfVideoIsValidResp resp = new CheckIfVideoIsValidResp();
                resp.isValid = isVideo;
                callback.onSuccess(resp);
            }
        });
    }

    @Override
    public void hasTorch(CameraApi.CameraCallback callback) {
        // Reports whether the device declares a camera flash feature at all, no matter which
        // camera is active.
        boolean hasFlash = getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        HasTorchResp response = new HasTorchResp();
        response.hasTorch = hasFlash;
        callback.onSuccess(response);
    }

    //=================================== View ==========================================

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // When the start white-screen switch is off, attaching posts CameraStopCheck, and its
        // pendingStart flag makes the first attach start the camera.
        if (!CameraUtils.isStartWhiteScreenFixEnabled()) {
            CameraUtils.logDebug("CameraView: onAttachedToWindow");
            cameraHandler.post(new CameraStopCheck(CameraModeViewImpl.this));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors can see the same event. Returning true for every event keeps the view
        // receiving the rest of each gesture.
        if (nativeZoomEnabled && scaleDetector != null) {
            scaleDetector.onTouchEvent(event);
        }
        if (touchDetectEnabled && gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    //=================================== setter ================================================

    public void setNotifyDeviceOrientation(boolean should) {
        setScanning(should);
    }

    public void setShouldDetectTouches(boolean shouldDetectTouches) {
        // Creates a new detector each time detection goes from off to on; turning it off keeps the
        // old instance, which onTouchEvent then ignores.
        if (!touchDetectEnabled && shouldDetectTouches) {
            gestureDetector = new GestureDetector(getContext(), gestureListener);
        }
        touchDetectEnabled = shouldDetectTouches;
    }

    public void setUseNativeZoom(boolean zoom) {
        // Follows the same off-to-on rule as setShouldDetectTouches, for the scale detector.
        if (!nativeZoomEnabled && zoom) {
            scaleDetector = new ScaleGestureDetector(getContext(), scaleListener);
        }
        nativeZoomEnabled = zoom;
    }
}
