/*
 * Wraps a camera preview and recorder in a FrameLayout: the constructor inflates the layout, binds
 * its CustomCameraView to an ElsaCamcorderImpl encoder and opens the camera, and most public
 * methods forward to that encoder or its camera device. init must run before startPreview, and
 * startRecord reads the config that init stored, so calls go init, startPreview, then recording or
 * takePicture, and release last. Taps, pinch zoom, dark-state changes and camera errors are all
 * reported to one camera event observer. Encoder results arrive through the RecorderListener
 * methods, which forward them to the recorder callback and log a statistics event.
 */
package com.meituan.android.elsa.clipper.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.meituan.android.common.fingerprint.CameraControlParam;
import com.meituan.android.common.fingerprint.FingerprintInfo;
import com.meituan.android.edfu.camerainterface.camera.AspectRatio;
import com.meituan.android.edfu.camerainterface.camera.Size;
import com.meituan.android.edfu.camerainterface.cameraDevice.CameraController;
import com.meituan.android.edfu.camerainterface.cameraDevice.CameraDevice;
import com.meituan.android.edfu.mbar.util.LightSensorMonitor;
import com.meituan.android.elsa.clipper.encoder.impl.ElsaCamcorderImpl;
import com.meituan.android.elsa.clipper.render.CustomCameraView;
import com.meituan.android.elsa.clipper.utils.BitmapUtils;
import com.meituan.android.elsa.clipper.utils.ClipperStatisticsUtil;
import com.meituan.android.pay.base.utils.debug.DebugLogger2;
import com.meituan.elsa.bean.clipper.CameraMode;
import com.meituan.elsa.bean.config.ElsaInitConfig;
import com.meituan.elsa.bean.effect.ElsaModel;
import com.meituan.elsa.bean.egl.EglTriple;
import com.meituan.elsa.bean.record.RecordConfig;
import com.meituan.elsa.intf.cameracontrol.CameraCaptureCallback;
import com.meituan.elsa.intf.cameracontrol.CameraControlListener;
import com.meituan.elsa.intf.cameracontrol.CameraControlObserver;
import com.meituan.elsa.intf.recorder.RecorderListener;
import com.meituan.msi.api.component.camera.cameralmode.CameraModeComponent.CameraEventHandler;
import com.meituan.msi.api.component.camera.cameralmode.CameraModeComponent.TakePhotoHandler;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.abtestv2.CommonUtils;
import com.brirotix.impl.PassportUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class ElsaRecordView extends FrameLayout implements RecorderListener, CameraControlListener {
    /**
     * These three ratios form supportedRatios; init always starts from RATIO_DEFAULT.
     */
    public static final AspectRatio RATIO_DEFAULT = AspectRatio.DEFAULT;
    public static final AspectRatio RATIO_4_3 = AspectRatio.of(4, 3);
    public static final AspectRatio RATIO_1_1 = AspectRatio.of(1, 1);
    public ElsaCamcorderImpl encoder;
    public CustomCameraView cameraView;
    /**
     * Receives the success, failure and cancel events that this view's RecorderListener methods
     * pass on.
     */
    public RecorderListener recorderCallback;
    public CameraControlListener cameraCallback;
    /**
     * Single receiver for camera errors, taps, pinch zoom and light changes; each sender reads it
     * at event time and skips the call when it is null.
     */
    public CameraControlObserver cameraEventCallback;
    public final List<AspectRatio> supportedRatios = Arrays.asList(RATIO_DEFAULT, RATIO_4_3, RATIO_1_1);
    public ElsaInitConfig initConfig;
    /**
     * Set just before encoder.start() and reset on cancel; onRecordSuccess subtracts it to get the
     * duration it reports.
     */
    public long recordStartTime = 0;
    /**
     * Becomes true only at the end of init; startPreview refuses to run while it is false.
     */
    public boolean initialized = false;
    public boolean shouldDetectTouches = false;
    public boolean useCameraZoom = false;
    public boolean lightSensorEnabled = false;
    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleGestureDetector;
    public LightSensorMonitor lightSensor;
    /**
     * Forces the next dark-state reading to be reported even if it equals lastLightState;
     * startLightSensor sets it back to true for each new monitor.
     */
    public boolean lightSensorFirstReading = true;
    public boolean lastLightState = false;
    /**
     * Zoom ratio and finger span captured in onScaleBegin; each onScale scales from these values,
     * not from the previous event.
     */
    public float zoomAtGestureStart = 1.0f;
    public float spanAtGestureStart = 0.0f;
    public boolean autoOrientation = false;
    /**
     * startRecord refuses to record unless this is VIDEO; startPreview passes it on to the
     * encoder.
     */
    public CameraMode cameraMode = CameraMode.VIDEO;
    public final Context context;

    public ElsaRecordView(Context context) {
        super(context);
        initialized = false;
        this.context = context;
        encoder = new ElsaCamcorderImpl(context);
        // The encoder reports recording results and camera callbacks back to this view, which
        // relays them to the callbacks set later.
        encoder.setListener(this);
        encoder.setCameraControl(this);

        LayoutInflater.from(context).inflate(R.layout.elsa_layout_mrn_record, this);
        cameraView = findViewById(R.id.cameraView);
        // The camera view is bound before its controller is opened below, so the camera starts
        // here, before init has set preview and video sizes.
        encoder.bindCameraView(cameraView);
        encoder.enableRender(true);
        // The error callback is set before open(), so errors during opening are relayed.
        cameraView.getCameraController().setErrorCallback(new CameraErrorCallback(this));
        cameraView.getCameraController().open();
    }

    /**
     * Returns the encoder's camera device; callers in this class cast it to CameraDevice to reach
     * zoom, flash, sizes and picture capture.
     */
    public CameraController getCameraController() {
        return encoder.getCameraDevice();
    }

    /**
     * Used only once setShouldDetectTouches(true) has built a GestureDetector; single taps and
     * double taps both go to dispatchTap, told apart by the flag.
     */
    public GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            dispatchTap(ElsaRecordView.this, e, false);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            dispatchTap(ElsaRecordView.this, e, true);
            return true;
        }
    };

    public ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float span = detector.getCurrentSpan();
            float factor = detector.getScaleFactor();
            if (getCameraController() != null) {
                // Span changes of 10 pixels or less from the gesture start are ignored, so slight
                // finger jitter does not change the zoom.
                if (!(Math.abs(span - spanAtGestureStart) <= 10.0f)) {
                    // Scales the start zoom by how far the span moved: with zoom 1.0, start span
                    // 200 and current span 300 this gives 1.5, which is then capped at the device
                    // maximum, or held at the minimum when shrinking.
                    float newRatio = zoomAtGestureStart * span / spanAtGestureStart;
                    if (newRatio > zoomAtGestureStart) {
                        newRatio = Math.min(newRatio, ((CameraDevice) getCameraController()).getMaxZoomRatio());
                    } else {
                        newRatio = Math.max(newRatio, ((CameraDevice) getCameraController()).getMinZoomRatio());
                    }
                    setZoomRatio(newRatio);
                    // The observer gets the capped ratio together with the detector's per-event
                    // scale factor.
                    CameraControlObserver observer = cameraEventCallback;
                    if (observer != null) {
                        ((CameraEventHandler) observer).onZoomChanged(newRatio, factor);
                    }
                }
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Captures the baseline that each pinch is measured from; without a camera controller
            // the previous zoom baseline is kept.
            spanAtGestureStart = detector.getCurrentSpan();
            if (getCameraController() != null) {
                zoomAtGestureStart = ((CameraDevice) getCameraController()).getZoomRatio();
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    };

    // Reports the tap position in dp to the camera event callback.
    public static void dispatchTap(ElsaRecordView view, MotionEvent e, boolean isDoubleTap) {
        // Converts raw screen coordinates, not view-relative ones, to dp and truncates them: at
        // density 3.0 a raw x of 541 gives 180.0.
        final float scale = view.getResources().getDisplayMetrics().density;
        PointF dip = new PointF();
        dip.x = (int)(e.getRawX() / scale);
        dip.y = (int)(e.getRawY() / scale);
        CameraControlObserver observer = view.cameraEventCallback;
        if (observer != null) {
            ((CameraEventHandler) observer).onTap(dip, isDoubleTap);
        }
    }

    // Notifies only on the first reading or when the dark state changes.
    public LightSensorMonitor.DarkStateListener lightSensorListener = new LightSensorMonitor.DarkStateListener() {
        @Override
        public void onDarkChanged(boolean isDark) {
            if (lightSensorFirstReading || isDark != lastLightState) {
                CameraControlObserver observer = cameraEventCallback;
                if (observer != null) {
                    ((CameraEventHandler) observer).onLightChanged(isDark);
                }
                // State is stored only after a notification, so repeated identical readings are
                // dropped.
                lastLightState = isDark;
                lightSensorFirstReading = false;
            }
        }
    };

    public final void focusAt(float x, float y) {
        encoder.focusAt(x, y);
    }

    public final void setDisplayRotation(int rotation) {
        encoder.setDisplayRotation(rotation);
    }

    public void setTouchListener(OnTouchListener listener) {
        encoder.setTouchListener(listener);
    }

    /**
     * The scale detector is built only on a false-to-true change; turning zoom off keeps the
     * detector, and onTouchEvent checks the flag before using it.
     */
    public void setUseCameraZoom(boolean useCameraZoom2) {
        if (!useCameraZoom && useCameraZoom2) {
            scaleGestureDetector = new ScaleGestureDetector(getContext(), scaleListener);
        }
        useCameraZoom = useCameraZoom2;
    }

    /**
     * Same pattern as setUseCameraZoom: a new GestureDetector is built each time detection goes
     * from off to on.
     */
    public void setShouldDetectTouches(boolean shouldDetectTouches2) {
        if (!shouldDetectTouches && shouldDetectTouches2) {
            gestureDetector = new GestureDetector(getContext(), gestureListener);
        }
        shouldDetectTouches = shouldDetectTouches2;
    }

    public void setZoomRatio(float ratio) {
        encoder.setZoomRatio(ratio);
    }

    /**
     * The flag is stored even without an encoder; startRecord, stopRecord and takePicture read it
     * to decide whether to use the encoder's orientation.
     */
    public void setAutoOrientation(boolean autoOrientation) {
        this.autoOrientation = autoOrientation;
        if (encoder != null) {
            encoder.setOrientationEnabled(autoOrientation);
        }
    }

    public synchronized void setEncoderCallback(RecorderListener callback) {
        this.recorderCallback = callback;
    }

    public void setCameraCallback(CameraControlListener callback) {
        this.cameraCallback = callback;
    }

    /** What the opened camera supports; null until it has opened. */
    public CameraControlParam cameraParams;

    public final void onCameraParamsReady(CameraControlParam params) {
        cameraParams = params;
    }

    public final void forwardCameraCallback(FingerprintInfo locationInfo) {
        CameraControlListener currentCallback = cameraCallback;
        if (currentCallback != null) {
            ((ElsaRecordView) currentCallback).forwardCameraCallback(locationInfo);
        }
    }

    public void setCameraEventCallback(CameraControlObserver callback) {
        this.cameraEventCallback = callback;
    }

    public void setModel(ElsaModel model) {
        encoder.setModel(model);
    }

    public void setLightSensor(boolean lightSensor) {
        // Acts only when the setting changes; lightSensorEnabled is set first because
        // startLightSensor starts a monitor only when it is true.
        if (lightSensor != lightSensorEnabled) {
            lightSensorEnabled = lightSensor;
            if (lightSensor) {
                startLightSensor();
            } else if (this.lightSensor != null) {
                this.lightSensor.unregister();
                this.lightSensor = null;
            }
        }
    }

    public void setOutputFile(File outputFile) {
        encoder.setOutputFile(outputFile);
    }

    public void setRecordSpeed(float recordSpeed) {
        encoder.setSpeed(recordSpeed);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // isInEditMode skips encoder calls in layout previews; the display is passed after super
        // so getDisplay() returns the attached display.
        if (!isInEditMode()) {
            encoder.onDisplayChanged(getDisplay());
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        if (!isInEditMode()) {
            // The encoder lets go of the display before the view finishes detaching.
            encoder.detachDisplay();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Maps camera quality to a portrait preview width: 4 gives 270, 5 gives 720 and any other
     * value 1080; getPreviewHeight pairs these with 480, 1280 and 1920.
     */
    public final int getPreviewWidth(int cameraQuality) {
        switch (cameraQuality) {
            case 4:
                return 270;
            case 5:
                return 720;
            default:
                return 1080;
        }
    }

    public final int getPreviewHeight(int cameraQuality) {
        switch (cameraQuality) {
            case 4:
                return 480;
            case 5:
                return 1280;
            default:
                return 1920;
        }
    }

    /**
     * Keeps the encoder's preview size and the camera device's preview size the same.
     */
    private void setPreviewSize(Size previewSize) {
        encoder.setPreviewSize(previewSize);
        ((CameraDevice)encoder.getCameraDevice()).setPreviewSize(previewSize);
    }

    /**
     * Turns a landscape ratio to portrait to compare it with the portrait size from the quality
     * table. On a match, the table size is used for preview and video and the quality is passed to
     * the encoder; otherwise the preview becomes (table width × captureRatio.toFloat()) by table
     * width and the video size uses the same two numbers swapped.
     */
    private void setCaptureRatio(AspectRatio captureRatio) {
        AspectRatio previewRatio = captureRatio;
        if (previewRatio.getX() > previewRatio.getY()) {
            previewRatio = captureRatio.inverse();
        }

        // Reads initConfig, so init must assign it before calling here.
        Size previewSize = new Size(getPreviewWidth(initConfig.getCameraQuality()), getPreviewHeight(initConfig.getCameraQuality()));
        if (!previewRatio.matches(previewSize)) {
            setPreviewSize(new Size((int)(previewSize.getWidth() * captureRatio.toFloat()), previewSize.getWidth()));
            encoder.setVideoSize(previewSize.getWidth(), (int)(previewSize.getWidth() * captureRatio.toFloat()));
        } else {
            setPreviewSize(previewSize);
            encoder.setCameraQuality(initConfig.getCameraQuality());
            encoder.setVideoSize(previewSize.getWidth(), previewSize.getHeight());
        }
    }

    public void setExposureValue(int currentValue) {
        encoder.setExposureValue(currentValue);
    }

    public final void resetRecording() {
        // The preview is stopped before the camera is closed.
        encoder.stopPreview();
        encoder.closeCamera();
    }

    public final int init(ElsaInitConfig initConfig) {
        // Always starts from RATIO_DEFAULT, which is in supportedRatios; any other ratio would
        // fall back to AspectRatio.DEFAULT in the else branch.
        AspectRatio previewAspectRatio = RATIO_DEFAULT;
        // Assigned before setCaptureRatio, which reads the camera quality from it.
        this.initConfig = initConfig;
        if (previewAspectRatio != null) {
            if (supportedRatios.contains(previewAspectRatio)) {
                ((CameraDevice)getCameraController()).setAspectRatio(previewAspectRatio);
            } else {
                ((CameraDevice)getCameraController()).setAspectRatio(AspectRatio.DEFAULT);
                previewAspectRatio = AspectRatio.DEFAULT;
            }

            setCaptureRatio(previewAspectRatio);
        }

        ClipperStatisticsUtil.getInstance(context).setBusinessId(this.initConfig.getBusinessId());
        ClipperStatisticsUtil.getInstance(context).reportOpenPage();
        // Aspect-ratio fill turns off locking the view to the preview ratio; startRecord then
        // resizes the video to the view's shape.
        cameraView.setLockToRatio(!this.initConfig.getAspectRatioFill());
        encoder.init(this.initConfig);
        // Set only after the encoder has been initialised; the method always returns 0.
        initialized = true;
        return 0;
    }

    public void setPreviewTexture(EglTriple eglTriple) {
        encoder.setEglTriple(eglTriple);
    }

    /**
     * Only logs when init has not run; the camera mode is applied after the encoder's preview
     * starts.
     */
    public final void startPreview() {
        if (!initialized) {
            DebugLogger2.logWarn("ElsaClipper_", "ElsaRecordView", "startPreview before init return.");
            return;
        }
        encoder.startPreview();
        encoder.setCameraMode(cameraMode);
    }

    public final void startLightSensor() {
        try {
            // Builds a monitor only when none exists and the sensor is enabled; any exception
            // while creating or registering leaves no monitor.
            if (lightSensor == null && lightSensorEnabled) {
                lightSensor = new LightSensorMonitor(getContext().getApplicationContext(), 15.0f);
                lightSensor.setDarkListener(lightSensorListener);
                // A new monitor's first reading is always reported.
                lightSensorFirstReading = true;
                lightSensor.register();
            }
        } catch (Exception e) {
            DebugLogger2.logDebug("ElsaClipper_", "ElsaRecordView", "startLightSensor failed " + e.getMessage());
            lightSensor = null;
        }
    }

    public final void stopLightSensor() {
        if (lightSensor != null) {
            lightSensor.unregister();
            lightSensor = null;
        }
    }

    public void setOutputFile(String filePath) {
        // Creates the file and its parent directories first; on failure it logs and returns,
        // leaving the encoder's previous output file in place.
        File targetFile = PassportUtils.createFileWithParentDirs(filePath);
        if (targetFile == null) {
            DebugLogger2.logInfo("ElsaClipper_", "ElsaRecordView", "startRecord: fail to mkdir");
            return;
        }

        encoder.setOutputFile(targetFile);
    }

    /**
     * Needs init to have run, since it reads initConfig for the audio token, aspect fill and
     * quality; recording is refused unless cameraMode is VIDEO.
     */
    public final void startRecord(RecordConfig recordConfig) {
        if (encoder == null) {
            DebugLogger2.logError("ElsaClipper_", "ElsaRecordView", "startRecord elsaRenderMediaRecorder is null.");
            return;
        }
        if (cameraMode != CameraMode.VIDEO) {
            DebugLogger2.logError("ElsaClipper_", "ElsaRecordView", "startRecord cameraMode is not video record.");
            return;
        }

        DebugLogger2.logDebug("ElsaClipper_", "ElsaRecordView", "start record");
        encoder.setSpeed(recordConfig.getScale());
        encoder.resetConfig();
        encoder.setAudioEnabled(recordConfig.isEnabled());
        encoder.setAudioToken(initConfig.getAudioToken());
        encoder.setOutputFile(recordConfig.getOutputFile());
        // With auto-orientation the encoder tracks device rotation for this recording and takes
        // its current value; otherwise the orientation comes from the record config's mode.
        if (autoOrientation) {
            encoder.startOrientationListening();
            encoder.setOrientation(encoder.getOrientation());
        } else {
            encoder.setOrientation(recordConfig.getMode());
        }

        // 比例填充模式下，重置视频尺寸
        if (initConfig.getAspectRatioFill()) {
            // Shape of the on-screen camera view, compared with the portrait preview size from the
            // quality table.
            AspectRatio aspectRatio = AspectRatio.of(cameraView.getWidth(), cameraView.getHeight());
            Size previewSize = new Size(getPreviewWidth(initConfig.getCameraQuality()), getPreviewHeight(initConfig.getCameraQuality()));
            // 长宽比不同，才需要重置视频尺寸。
            if (!aspectRatio.matches(previewSize) && cameraView.getWidth() != 0 && cameraView.getHeight() != 0) {
                int width = previewSize.getWidth();
                int height = previewSize.getHeight();
                float widthRatio = aspectRatio.toFloat();
                int scaledWidth = (int) (height * widthRatio);
                // With a 720x1280 preview and widthRatio 0.75, scaledWidth is 960 and scaledHeight
                // is 960; since 960 is over 720 the height is changed, giving 720x960.
                int scaledHeight = (int) (width / widthRatio);

                // 按比例裁剪时，比较调整后人宽高，留小不留大。
                if (scaledWidth <= width) {
                    width = scaledWidth;
                } else {
                    height = scaledHeight;
                }
                // Rounds both sides down to even numbers, so 961 becomes 960.
                width = (width / 2) * 2;
                height = (height / 2) * 2;
                // 最小值判断。
                if (width > 2 && height > 2) {
                    encoder.setVideoSize(width, height);
                } else {
                    DebugLogger2.logInfo("ElsaClipper_", "ElsaRecordView", "resetVideoSize size is invalid.");
                }
            }
        }
        encoder.prepare();
        // Taken right before encoding starts, so the reported duration covers the encoder run.
        recordStartTime = System.currentTimeMillis();
        encoder.start();
    }

    public final void stopRecord() {
        // The orientation listener is stopped only in auto-orientation mode, matching where
        // startRecord began it.
        encoder.stop();
        if (autoOrientation) {
            encoder.stopOrientationListener();
        }
    }

    public final void startFlash(int mode) {
        // The mode goes straight to the camera device; the log records whether the camera was open
        // at that moment.
        DebugLogger2.logDebug("ElsaClipper_", "ElsaRecordView",
                "startFlash: " + mode + ", isCameraOpened " + ((CameraDevice)encoder.getCameraDevice()).isCameraOpened());
        ((CameraDevice)encoder.getCameraDevice()).setFlashMode(mode);
    }

    /**
     * Always returns true so this view keeps receiving the rest of each gesture; each detector
     * sees the event only while its flag is on and it exists.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (useCameraZoom && scaleGestureDetector != null) {
            scaleGestureDetector.onTouchEvent(event);
        }
        if (shouldDetectTouches && gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public final void onRecordSuccess(String outputFile) {
        // Forwards first, then reports result 0 with the time elapsed since recordStartTime.
        if (recorderCallback != null) {
            recorderCallback.onRecordSuccess(outputFile);
        }

        long costTime = System.currentTimeMillis() - recordStartTime;
        DebugLogger2.logDebug("ElsaClipper_", "ElsaRecordView", "onEncoderFinish encodeDuration: " + costTime);
        reportRecordComplete(0, costTime);
    }

    @Override
    public final void onRecordFail(String exceptionMsg) {
        if (recorderCallback != null) {
            recorderCallback.onRecordFail(exceptionMsg);
        }
        // A failure is reported as result -1000 with zero duration.
        reportRecordComplete(-1000, 0);
    }

    @Override
    public final void onRecordCancel() {
        if (recorderCallback != null) {
            recorderCallback.onRecordCancel();
        }
        // Resets the start time after a cancel.
        recordStartTime = System.currentTimeMillis();
    }

    /**
     * Sends one statistics event, elsaclipper_record_complete, with the result code under RESULT
     * and the duration as its value.
     */
    public final void reportRecordComplete(int result, float costTime) {
        HashMap<String, String> customInfo = new HashMap<>(1);
        customInfo.put("RESULT", String.valueOf(result));
        ClipperStatisticsUtil.getInstance(context).report("elsaclipper_record_complete", costTime, customInfo);
    }

    public final void release() {
        // Detaches this view from the encoder's listener, camera-control and render callbacks,
        // clears the picture callback and stops the light sensor; the encoder's mode is reset to
        // VIDEO, but this view's cameraMode field is left unchanged.
        DebugLogger2.logDebug("ElsaClipper_", "ElsaRecordView", " release");
        encoder.setCameraMode(CameraMode.VIDEO);
        encoder.released();
        encoder.setCameraControl(null);
        encoder.setListener(null);
        encoder.clearRenderCallback(null);
        ((CameraDevice)getCameraController()).setPictureCallback(null);
        stopLightSensor();
    }

    public final void setCameraQuality(int quality) {
        // Updates the encoder's quality and sets the camera preview size from the same quality
        // table that init uses.
        if (encoder != null) {
            encoder.setCameraQuality(quality);
            ((CameraDevice)encoder.getCameraDevice()).setPreviewSize(new Size(getPreviewWidth(quality), getPreviewHeight(quality)));
        }
    }

    public final void takePicture(CameraCaptureCallback callback) {
        // Fails at once through the callback when there is no controller or the preview has not
        // started; otherwise it installs a fresh picture callback, replacing any earlier one, and
        // triggers capture.
        if (getCameraController() == null) {
            ((TakePhotoHandler) callback).onFailure("camera controller is null");
            return;
        }
        if (cameraView != null && !cameraView.getPreviewStart()) {
            ((TakePhotoHandler) callback).onFailure("camera is not preview");
            return;
        }
        // Orientation is read when the picture is requested, not when it arrives; 0 means no
        // rotation.
        final int degrees = autoOrientation ? encoder.getOrientation() : 0;
        ((CameraDevice)getCameraController()).setPictureCallback(new CameraDevice.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Bitmap bitmap) {
                ByteArrayInputStream inputStream = null;
                try {
                    // EXIF attributes come from the captured bytes; the width and height added are
                    // those of the bitmap before cropping or rotation.
                    inputStream = new ByteArrayInputStream(data);
                    ExifInterface exifInterface = new ExifInterface(inputStream);
                    HashMap exifAttributes = (HashMap) CommonUtils.getExifAttributes(exifInterface);
                    exifAttributes.put("width", bitmap.getWidth());
                    exifAttributes.put("height", bitmap.getHeight());
                    if (getWidth() > 0 && getHeight() > 0) {
                        // Crops to the view's own aspect ratio once the view has been laid out.
                        bitmap = BitmapUtils.cropToRatio(bitmap, (float) getWidth() / getHeight());
                    }
                    if (degrees != 0 && bitmap != null) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(degrees);
                        // The rotated copy replaces the cropped bitmap, which is recycled because
                        // this code holds no other reference to it.
                        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        bitmap.recycle();
                        bitmap = rotated;
                    }
                    ((TakePhotoHandler) callback).onSuccess(bitmap, exifAttributes);
                } catch (Exception e) {
                    // Any failure in parsing, cropping or rotating goes to onFailure with the
                    // exception message.
                    e.printStackTrace();
                    ((TakePhotoHandler) callback).onFailure(e.getMessage());
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        ((CameraDevice)getCameraController()).takePicture();
    }
}
