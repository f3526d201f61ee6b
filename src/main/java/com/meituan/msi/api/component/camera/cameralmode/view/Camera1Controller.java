/*
 * Drives a device camera through the legacy android.hardware.Camera API for a preview view. It
 * picks a camera, opens it through the Privacy wrappers and fills the supported preview and
 * picture size maps. It then derives preview, picture, focus, flash, exposure, zoom and
 * white-balance settings into one shared Camera.Parameters object and pushes that object to the
 * camera. startPreview runs chooseCamera, openCamera and then binds the preview surface, while
 * stop tears down the recorder, preview, light sensor and camera in that order. Public setters
 * store a value and, when the camera is open, either apply it at once through an apply method plus
 * setParameters or post a restart or re-adjustment to the handler; recording and still capture
 * exclude each other through two atomic flags, and surface updates arriving during either are
 * deferred.
 */
package com.meituan.msi.api.component.camera.cameralmode.view;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaActionSound;
import android.media.MediaRecorder;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import androidx.collection.SparseArrayCompat;

import com.meituan.android.edfu.camerainterface.camera.AspectRatio;
import com.meituan.android.edfu.camerainterface.camera.Size;
import com.meituan.android.edfu.mbar.util.LightSensorMonitor;
import com.meituan.android.privacy.interfaces.CameraController;
import com.meituan.android.privacy.interfaces.MediaRecorder_;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.api.component.camera.CameraUtils;
import com.meituan.msi.api.component.camera.cameralmode.TakePictureException;
import com.meituan.msi.api.component.camera.cameralmode.options.Flash;
import com.meituan.msi.api.component.camera.cameralmode.param.TakePhotoParam;
import com.meituan.msi.util.MsiDeviceUtil;
import com.meituan.passport.plugins.SizeMapHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements the recorder info and error listeners so recorder events end the recording, and the
 * preview callback so frames reach the host while scanning is on.
 */
public final class Camera1Controller extends CameraViewBase
        implements MediaRecorder.OnInfoListener, MediaRecorder.OnErrorListener, Camera.PreviewCallback {
    // mapping table -> flashIndex to Parameter
    public static final SparseArrayCompat<String> FLASH_MODES = new SparseArrayCompat<>();

    static {
        // Keys are the Flash option values. applyFlash looks a requested index up here, and a
        // missing key yields null, which no supported-mode list contains.
        FLASH_MODES.put(Flash.OFF.getValue(), Camera.Parameters.FLASH_MODE_OFF);
        FLASH_MODES.put(Flash.ON.getValue(), Camera.Parameters.FLASH_MODE_ON);
        FLASH_MODES.put(Flash.TORCH.getValue(), Camera.Parameters.FLASH_MODE_TORCH);
        FLASH_MODES.put(Flash.AUTO.getValue(), Camera.Parameters.FLASH_MODE_AUTO);
    }

    /**
     * Keys 0 to 5 are the white-balance indexes accepted by setWhiteBalance; any other index looks
     * up null, and applyWhiteBalance then falls back to auto.
     */
    public static final SparseArrayCompat<String> WHITE_BALANCE_MODES = new SparseArrayCompat<>();

    static {
        WHITE_BALANCE_MODES.put(0, Camera.Parameters.WHITE_BALANCE_AUTO);
        WHITE_BALANCE_MODES.put(1, Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT);
        WHITE_BALANCE_MODES.put(2, Camera.Parameters.WHITE_BALANCE_DAYLIGHT);
        WHITE_BALANCE_MODES.put(3, Camera.Parameters.WHITE_BALANCE_SHADE);
        WHITE_BALANCE_MODES.put(4, Camera.Parameters.WHITE_BALANCE_FLUORESCENT);
        WHITE_BALANCE_MODES.put(5, Camera.Parameters.WHITE_BALANCE_INCANDESCENT);
    }

    /**
     * Build.MODEL values for which takePicture2 sets the camera's JPEG rotation to 0 and hands the
     * computed rotation to the capture callback instead.
     */
    public static final String[] ZERO_ROTATION_MODELS = {
        "SM-G532M",
        "SM-T813",
        "SM-T819",
        "SM-T307U",
        "SM-T713"
    };

    /**
     * Explicit camera id as text. When empty, chooseCamera selects by facing; otherwise the text
     * is parsed as the numeric id, and a parse failure leaves cameraId at -1.
     */
    public String cameraIdString = "";

    /**
     * Set by chooseCamera; -1 marks that no usable camera was found and makes openCamera return
     * false without touching the device.
     */
    public int cameraId;
    /**
     * capturing and recording are claimed by compare-and-set so a still capture and a recording
     * cannot start over each other; releaseCamera clears both.
     */
    public final AtomicBoolean capturing = new AtomicBoolean(false);
    public final AtomicBoolean recording = new AtomicBoolean(false);
    /**
     * Output file of the current recording, reported to the host on stop; stopRecording clears it
     * only after reporting an existing file.
     */
    public String videoPath;

    /**
     * Non-null only from setUpMediaRecorder until a stop or failure path resets, releases and
     * nulls it.
     */
    public MediaRecorder_ mediaRecorder;
    public MediaActionSound shutterSound = new MediaActionSound();

    public CameraController camera;

    /**
     * Filled by chooseCamera for the selected id; calculateRotation, getDisplayOrientation and
     * getCameraOrientation read its facing and sensor orientation from here.
     */
    public final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

    /**
     * Supported sizes grouped by aspect ratio, cleared and refilled on every openCamera.
     */
    public final SizeMapHolder previewSizes = new SizeMapHolder(1);
    public final SizeMapHolder pictureSizes = new SizeMapHolder(1);

    public AspectRatio aspectRatio;
    public int whiteBalance;

    /**
     * Single working copy of the camera settings. The apply methods only edit this object; the
     * edits reach the device only when a caller then runs camera.setParameters successfully.
     */
    public Camera.Parameters cameraParameters;

    /**
     * Compared with CameraInfo.facing in chooseCamera, but only when cameraIdString is empty.
     */
    public int facing;
    /**
     * Largest zoom factor, rounded, read from the last entry of the zoom ratios; stays 1 when zoom
     * is unsupported, which makes every normalized zoom map to 1x.
     */
    public int zoomScale = 1;
    /**
     * Normalized zoom in which 0 maps to 1x and 1 maps to zoomScale. It is stored even when it
     * cannot be applied, so adjustCameraParameters reapplies it after the camera opens.
     */
    public float zoom;
    /**
     * Normalized exposure spanning the device's compensation range; values outside 0..1 apply
     * compensation 0.
     */
    public float exposure;
    public boolean lightSensing = false;
    /**
     * Together with lastLightState this makes the dark listener forward the first reading after
     * each sensor start and afterwards only changes.
     */
    public boolean firstLightReading = true;
    public boolean lastLightState = false;

    public String quality;
    public Size pictureSize;
    public boolean autoFocus = true;
    public int flashIndex;
    public boolean scanning;
    /**
     * soundEnabled decides whether the start and stop recording sounds play; playSound is only
     * kept true by applyPlaySound while the camera is previewing.
     */
    public Boolean playSound = false;
    public Boolean soundEnabled = false;

    /**
     * Cleared by pausePreview and set by resumePreview; startPreview and updateSurface start the
     * camera preview only while it is true.
     */
    public boolean showingPreview = true;
    /**
     * True from a successful camera.startPreview until stopPreview; adjustCameraParameters uses it
     * to decide whether a size change needs a preview restart.
     */
    public boolean previewing = false;
    /**
     * Display orientation in degrees; 90 or 270 makes adjustCameraParameters swap the surface
     * width and height before matching preview sizes.
     */
    public int displayOrientation;
    /**
     * Device rotation in degrees, used for the JPEG rotation, the recording orientation hint and
     * the orientation index reported to the host.
     */
    public int rotation;
    /**
     * Orientation index (2, 3 or 4 through toDegrees) set by startRecording or takePicture2.
     * Non-zero wins over rotation everywhere and makes setRotation stop pushing rotation updates.
     */
    public int orientationOverride = 0;

    /**
     * Set by onSurfaceCreated and cleared by setUpPreview, so it tells onSurfaceChanged whether
     * the surface was recreated since the camera was last bound to it.
     */
    public boolean surfaceReady;
    /**
     * An updateSurface request that arrived during capture or recording; stopRecording replays it
     * once recording ends.
     */
    public boolean pendingSurfaceUpdate;

    public LightSensorMonitor lightSensor;

    public LightSensorMonitor.DarkStateListener lightSensorListener =
            new LightSensorMonitor.DarkStateListener() {
                @Override
                public void onDarkChanged(boolean isVeryDark) {
                    // Forwards the first reading after startLightSensor and afterwards only real
                    // changes, so the host is not told the same dark state repeatedly.
                    if (firstLightReading || isVeryDark != lastLightState) {
                        (host).notifyDarkChanged(isVeryDark);
                        lastLightState = isVeryDark;
                        firstLightReading = false;
                    }
                }
            };

    // callback to deal with camera error when use CameraApi1
    public Camera.ErrorCallback cameraErrorHandler = new Camera.ErrorCallback() {
        @Override
        public void onError(int i, Camera camera1) {
            // Logs whether the failing instance is the one currently held, then hands the error to
            // the host without releasing anything here.
            CameraUtils.logDebug("mErrorCallback error: "
                    + i
                    + ", callback camera: "
                    + camera1.hashCode()
                    + ", current mCamera: "
                    + ((Camera1Controller.this.camera != null) ? Camera1Controller.this.camera.hashCode() : "null")
                    + ", same instance: "
                    + (camera1 == Camera1Controller.this.camera));
            (host).onCameraError();
        }
    };

    public Camera1Controller(Host host, PreviewSurface previewSurface, BaseCameraView.Options options) {
        // The surface listener drives the camera through the surface lifecycle: created marks the
        // surface ready and stops an open camera, changed either rebinds the existing camera or
        // restarts it, and resumed restarts it when the white-screen flag routes restarts there.
        super(host, previewSurface, options);
        previewSurface.addSurfaceListener(new PreviewSurface.SurfaceListener() {
            @Override
            public void onSurfaceChanged() {
                CameraUtils.logDebug("onSurfaceChanged " + surfaceReady);
                synchronized (Camera1Controller.this) {
                    // surfaceReady false means setUpPreview already ran for this camera, so only
                    // the binding and parameters are refreshed. True means onSurfaceCreated
                    // happened since, so unless the white-screen flag moves the restart to
                    // onSurfaceResumed, a full startPreview is posted.
                    if (!surfaceReady) {
                        updateSurface();
                    } else if (!CameraUtils.isStartWhiteScreenFixEnabled()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                startPreview();
                            }
                        });
                    }
                }
            }

            @Override
            public void onSurfaceResumed() {
                // With the flag on the restart happens here instead of in onSurfaceChanged, so for
                // a given flag value only one of the two callbacks posts startPreview.
                if (CameraUtils.isStartWhiteScreenFixEnabled()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            startPreview();
                        }
                    });
                }
            }

            @Override
            public void onSurfaceCreated() {
                // A new surface invalidates the old binding. An open camera is stopped on the
                // handler, and because stop leaves surfaceReady true, the following surface change
                // takes the full restart path.
                surfaceReady = true;
                if (camera != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            stop();
                        }
                    });
                }
            }
        });
    }

    /**
     * Must follow chooseCamera, which sets cameraId and cameraInfo. Opens the camera, refreshes
     * the size maps and derived settings, and reports the zoom scale to the host; returns false
     * when no camera was chosen or opening throws.
     */
    public final boolean openCamera() {
        // Any camera still held is released first so only one instance is open at a time.
        if (camera != null) {
            CameraUtils.logDebug("CameraView: has old camera, first release it");
            releaseCamera();
        }
        if (cameraId == -1) {
            CameraUtils.logDebug("CameraView: open camera invalid cameraId,id:" + cameraId);
            return false;
        }

        try {
            CameraUtils.logDebug("CameraView: open camera,id:" + cameraId);

            camera = Privacy.createCamera(context, cameraId);

            CameraUtils.logDebug("CameraView: getParameters");
            cameraParameters = camera.getParameters();
            previewSizes.clear();
            for (Camera.Size size : cameraParameters.getSupportedPreviewSizes()) {
                previewSizes.addSize(new Size(size.width, size.height));
            }
            pictureSizes.clear();
            for (Camera.Size size : cameraParameters.getSupportedPictureSizes()) {
                pictureSizes.addSize(new Size(size.width, size.height));
            }
            // Supported preview sizes changed. Need to update selected aspect ratios
            Iterator<AspectRatio> iterator = previewSizes.getRatios().iterator();
            // Drops preview ratios that have no picture sizes, so every remaining ratio can supply
            // both a preview and a picture size.
            while (iterator.hasNext()) {
                if (pictureSizes.getSizesForRatio(iterator.next()) == null) {
                    iterator.remove();
                }
            }

            // A ratio chosen before opening is kept as is; adjustCameraParameters falls back to
            // another ratio if the device lacks it.
            if (aspectRatio == null) {
                aspectRatio = BaseCameraView.DEFAULT_ASPECT_RATIO;
            }

            // Derived from quality only when no picture size exists yet; later openings reuse the
            // first result.
            if (pictureSize == null) {
                pictureSize = chooseSizeForQuality(this.quality);
            }

            if (isCameraOpen() && isCameraParametersReady() && cameraParameters.isZoomSupported()) {
                // Zoom ratios are percentages, so the last one divided by 100 is the top factor.
                // Example: a last ratio of 350 gives round(3.5) = 4.
                int maxZoomIndex = cameraParameters.getMaxZoom();
                List<Integer> maxZoomRatios = cameraParameters.getZoomRatios();
                this.zoomScale = Math.round(maxZoomRatios.get(maxZoomIndex) * 1.0f / 100);
            } else {
                this.zoomScale = 1;
            }

            // Parameters are built and pushed before the display orientation and the error
            // callback are set, and the host hears about the open camera last, after everything
            // succeeded.
            adjustCameraParameters();
            int degrees = getDisplayOrientation(displayOrientation);
            CameraUtils.logDebug("CameraView: setDisplayOrientation,degree:" + degrees);
            camera.setDisplayOrientation(degrees);
            camera.setErrorCallback(cameraErrorHandler);
            (host).onCameraOpened(zoomScale);
            return true;
        } catch (RuntimeException e) {
            // Releases whatever was opened. If creation itself threw, camera is still null, and
            // the resulting exception from release is swallowed by the inner catch.
            try {
                CameraUtils.logDebug("releaseCamera when open camera error " + e.getMessage());
                camera.release();
                camera = null;
            } catch (RuntimeException re) {
            }
        }
        return false;
    }

    /**
     * Pause Preview of the camera.
     */
    public final void pausePreview() {
        // Clearing showingPreview keeps updateSurface and startPreview from restarting the preview
        // until resumePreview sets it again.
        synchronized (Camera1Controller.this) {
            showingPreview = false;
            stopPreview();
        }
    }

    /**
     * Start recording to file of the camera.
     *
     * @param name                 the name passed to the media recorder factory.
     * @param path                 the path of the file to be recorded.
     * @param maxDuration          max recording time in seconds, values &lt;= 0 will disable this.
     * @param hasAudio             whether record audio or not.
     * @param profile              camcorder profile
     * @param mtOrientation        orientation index that overrides the device rotation, 0 keeps it
     * @return true if the recording was started
     */
    public final boolean startRecording(String name, String path, int maxDuration, boolean hasAudio, CamcorderProfile profile, int mtOrientation) {
        // Refuses while a capture runs; the compare-and-set lets only one caller move recording
        // from false to true, so concurrent starts cannot both proceed.
        if (capturing.get() || !recording.compareAndSet(false, true)) {
            return false;
        }
        // A non-zero index becomes the override used by later rotation updates, recordings and
        // captures; 0 keeps whatever override is already stored.
        if (mtOrientation != 0) {
            orientationOverride = mtOrientation;
        }
        try {
            try {
                // Pushes pending parameter edits while the app still holds the camera lock, before
                // setUpMediaRecorder unlocks it; a failure here is only logged and recording
                // continues.
                camera.setParameters(this.cameraParameters);
            } catch (Exception e) {
                CameraUtils.logDebug("record setParameters failed " + e.getMessage());
            }
            setUpMediaRecorder(name, path, maxDuration, hasAudio, profile);
            mediaRecorder.prepare();
            mediaRecorder.start();

            // Example: rotation 90 gives index 4; with an override of 2 the host receives 2 as the
            // effective orientation and 4 as the device orientation.
            int recordingOrientation = toOrientationIndex(rotation);
            int effectiveRecordingOrientation = orientationOverride != 0
                    ? orientationOverride
                    : recordingOrientation;
            (host).onRecordingStarted(path, effectiveRecordingOrientation, recordingOrientation);
            if (soundEnabled) {
                shutterSound.play(MediaActionSound.START_VIDEO_RECORDING);
            }
            return true;
        } catch (Exception e) {
            // Undoes in reverse: clears the flag, drops the recorder, and relocks the camera that
            // setUpMediaRecorder unlocked so the app controls it again.
            recording.set(false);
            CameraUtils.logDebug("record start failed " + e.getMessage());
            if (mediaRecorder != null) {
                try {
                    mediaRecorder.reset();
                    mediaRecorder.release();
                } catch (RuntimeException re) {
                    CameraUtils.logDebug("record start release failed " + re.getMessage());
                }
                mediaRecorder = null;
            }
            try {
                if (camera != null) {
                    camera.lock();
                }
            } catch (RuntimeException re) {
                CameraUtils.logDebug("record start lock failed " + re.getMessage());
            }
        }
        return false;
    }

    public final void releaseCamera() {
        try {
            // The host is told and the flags are cleared only when a camera was actually held;
            // clearing both flags here leaves the controller ready for a new session after any
            // stop.
            if (camera != null) {
                CameraUtils.logDebug("step10:releaseCamera");
                camera.release();
                camera = null;
                host.onCameraReleased();
                capturing.set(false);
                recording.set(false);
            }
        } catch (RuntimeException e) {
            CameraUtils.logDebug("releaseCamera exception " + e.getMessage());
        }
    }

    /**
     * Set the aspectRatio.
     *
     * @param ratio The {@link AspectRatio} to be set.
     * @return true when no parameter error occurs
     */
    public final boolean setAspectRatio(AspectRatio ratio) {
        // Before the camera opens any ratio is accepted and checked later in
        // adjustCameraParameters. Once open, an unchanged ratio returns false and a ratio without
        // preview sizes is refused.
        if (aspectRatio == null || !isCameraOpen()) {
            this.aspectRatio = ratio;
            return true; // Handle this later when camera is opened
        } else if (!aspectRatio.equals(ratio)) {
            Set<Size> sizes = previewSizes.getSizesForRatio(ratio);
            if (sizes == null) {
                CameraUtils.logDebug("setAspectRatio received an unsupported value and will be ignored");
                return false;
            } else {
                aspectRatio = ratio;
                // The re-adjustment runs on the handler under the monitor and rechecks the camera,
                // since stop may have released it in between.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (Camera1Controller.this) {
                            if (camera != null) {
                                adjustCameraParameters();
                            }
                        }
                    }
                });
                return true;
            }
        }
        return false;
    }

    /**
     * Enable or disable auto focus.
     *
     * @param autoFocus true to enable auto focus
     */
    public final void setAutoFocus(boolean autoFocus) {
        // The early return compares with the stored flag; otherwise applyAutoFocus records the
        // value even while the camera is closed, for use when it opens.
        if (this.autoFocus == autoFocus) {
            return;
        }
        synchronized (Camera1Controller.this) {
            boolean paramsSet = applyAutoFocus(autoFocus);
            if (paramsSet) {
                try {
                    if (camera != null) {
                        camera.setParameters(cameraParameters);
                    }
                } catch (RuntimeException e) {
                    CameraUtils.logDebug("setAutoFocus setParameters failed " + e.getMessage());
                }
            }
        }
    }

    /**
     * Picks the first supported mode in this priority: continuous picture when autoFocus is on,
     * macro when scanning, fixed, infinity, else the device's first listed mode. Returns whether
     * cameraParameters changed, which only happens with an open camera and ready parameters.
     */
    public final boolean applyAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
        if (isCameraOpen() && isCameraParametersReady()) {
            List<String> modes = cameraParameters.getSupportedFocusModes();
            if (autoFocus && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (scanning && modes.contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
                cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
            } else if (modes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
            } else if (modes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
                cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
            } else {
                cameraParameters.setFocusMode(modes.get(0));
            }
            return true;
        }
        return false;
    }

    public final void setCameraId(String newId) {
        if (CameraUtils.isEqual(this.cameraIdString, newId)) {
            return;
        }
        this.cameraIdString = newId;
        // Example: with camera 1 chosen, setting "1" only records the string, while "0" posts a
        // stop and startPreview, in which chooseCamera parses the new string into camera 0.
        if (CameraUtils.isEqual(newId, String.valueOf(cameraId))) {
            return;
        }
        // The restart is posted only for an open camera; a closed one picks up the new id on the
        // next startPreview.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isCameraOpen()) {
                    stop();
                    startPreview();
                }
            }
        });
    }

    /**
     * Set the rotation
     *
     * @param rotation The new rotation
     */
    public final void setRotation(int rotation) {
        // The rotation is stored first, but the JPEG rotation is pushed only with an open camera,
        // no override and no recording or capture in progress, so a running session keeps its
        // orientation; adjustCameraParameters picks up the stored value later.
        synchronized (Camera1Controller.this) {
            if (this.rotation == rotation) {
                return;
            }
            this.rotation = rotation;
            if (!isCameraOpen() || !isCameraParametersReady() || orientationOverride != 0) {
                return;
            }
            if (recording.get() || capturing.get()) {
                return;
            }
            try {
                cameraParameters.setRotation(calculateRotation(rotation));
                camera.setParameters(cameraParameters);
            } catch (RuntimeException e) {
                CameraUtils.logDebug("setParameters failed " + e.getMessage());
            }
        }
    }

    /**
     * Set the displayOrientation
     *
     * @param mtOrientation The new orientation
     */
    public final void setDisplayOrientation(final int mtOrientation) {
        // Stores the orientation in degrees and, for an open camera, converts it through
        // getDisplayOrientation; adjustCameraParameters also reads the stored value when swapping
        // surface dimensions.
        synchronized (Camera1Controller.this) {
            if (displayOrientation == mtOrientation) return;
            displayOrientation = mtOrientation;
            if (isCameraOpen()) {
                try {
                    CameraUtils.logDebug("orientation change, setDisplayOrientation:" + mtOrientation);
                    camera.setDisplayOrientation(getDisplayOrientation(mtOrientation));
                } catch (RuntimeException e) {
                    CameraUtils.logDebug("setDisplayOrientation failed " + e.getMessage());
                }

            }
        }
    }

    public final void setExposureCompensation(float exposure) {
        // Compares with the stored value only; applyExposure stores the new value even when the
        // camera is closed.
        if (exposure == this.exposure) {
            return;
        }
        boolean paramsSet = applyExposure(exposure);
        if (paramsSet) {
            try {
                if (camera != null) {
                    camera.setParameters(cameraParameters);
                }
            } catch (RuntimeException e) {
                CameraUtils.logDebug("setExposureCompensation setParameters failed " + e.getMessage());
            }
        }
    }

    public final boolean applyExposure(float exposure) {
        this.exposure = exposure;
        if (isCameraOpen() && isCameraParametersReady()) {
            // Equal bounds mean the device offers no compensation range, so nothing is set and
            // false is returned.
            int minExposure = cameraParameters.getMinExposureCompensation();
            int maxExposure = cameraParameters.getMaxExposureCompensation();
            if (minExposure != maxExposure) {
                int value = 0;
                if (this.exposure >= 0 && this.exposure <= 1.0) {
                    // Example: range -3..3 and exposure 0.5 give (int)(0.5 × 6) = 3, then 3 + (-3)
                    // = 0; exposure 1.0 gives 3 and exposure 0 gives -3.
                    value = (int) (this.exposure * (maxExposure - minExposure));
                    value += minExposure;
                }
                cameraParameters.setExposureCompensation(value);
                return true;
            }
        }
        return false;
    }

    public final void setFacing(int facing) {
        // Facing only matters to chooseCamera when cameraIdString is empty; a closed camera picks
        // it up on the next startPreview.
        if (this.facing == facing) {
            return;
        }
        this.facing = facing;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isCameraOpen()) {
                    stop();
                    startPreview();
                }
            }
        });
    }

    public final void setFlash(int flash) {
        if (flash == flashIndex) {
            return;
        }
        boolean paramsSet = applyFlash(flash);
        if (paramsSet) {
            try {
                if (camera != null) {
                    camera.setParameters(cameraParameters);
                }
            } catch (RuntimeException e) {
                CameraUtils.logDebug("setFlash setParameters failed " + e.getMessage());
            }
        }
    }

    /**
     * Returns true only when cameraParameters was changed. An unsupported request leaves
     * flashIndex untouched; if the stored mode is unsupported too, flash is forced off. Null
     * supported modes means no flash control, so nothing is set. With a closed camera the index is
     * only stored for adjustCameraParameters.
     */
    public final boolean applyFlash(int flash) {
        if (isCameraOpen() && isCameraParametersReady()) {
            List<String> modes = cameraParameters.getSupportedFlashModes();
            String mode = FLASH_MODES.get(flash);
            if (modes == null) {
                return false;
            }
            if (modes.contains(mode)) {
                CameraUtils.logDebug("setFlashInternal mode:" + mode);
                cameraParameters.setFlashMode(mode);
                flashIndex = flash;
                return true;
            }
            String currentMode = FLASH_MODES.get(flashIndex);
            if (modes.contains(currentMode)) {
                return false;
            }
            CameraUtils.logDebug("setFlashInternal default mode:off");
            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            return true;
        } else {
            CameraUtils.logDebug("setFlashInternal flash index:" + flash);
            flashIndex = flash;
            return false;
        }
    }

    public final void setLightSensing(boolean lightSensing) {
        // Starting or stopping the sensor follows the flag directly; startLightSensor also checks
        // the flag, so it does nothing once sensing is off.
        if (lightSensing == this.lightSensing) {
            return;
        }
        this.lightSensing = lightSensing;
        if (lightSensing) {
            startLightSensor();
        } else {
            stopLightSensor();
        }
    }

    public final void setPictureSize(Size size) {
        // Null-safe equality check so both null or equal sizes skip the posted work.
        if ((size == null && pictureSize == null) || (size != null && size.equals(pictureSize))) {
            return;
        }
        pictureSize = size;

        // The new size reaches the device through a posted adjustCameraParameters, where it
        // becomes the target for chooseSize rather than an exact setting.
        if (isCameraOpen()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (Camera1Controller.this) {
                        if (camera != null) {
                            adjustCameraParameters();
                        }
                    }
                }
            });
        }
    }

    /**
     * The flag survives only while the camera is previewing: an open camera that is not
     * previewing, or a failing query, forces it back to false, while a closed camera keeps the
     * requested value.
     */
    public final void applyPlaySound(boolean enabled) {
        playSound = enabled;
        if (this.camera != null) {
            try {
                if (!camera.isPreviewing()) {
                    playSound = false;
                }
            } catch (Exception e) {
                CameraUtils.logDebug("setPlaySoundInternal setPlaySoundInternal failed " + e.getMessage());
                playSound = false;
            }
        }
    }

    public final void setPlaySound(boolean enabled) {
        if (enabled == playSound) {
            return;
        }
        applyPlaySound(enabled);
    }

    public final void setQuality(String quality) {
        // Empty or unchanged values are ignored. The value is only stored; it matters when
        // openCamera has no picture size yet and calls chooseSizeForQuality.
        if (TextUtils.isEmpty(quality)) {
            return;
        }
        if (quality.equals(this.quality)) {
            return;
        }
        this.quality = quality;
    }

    public final void setScanning(boolean isScanning) {
        if (isScanning == this.scanning) {
            return;
        }
        // Runs under the monitor so the preview callback is not swapped while a stop or restart
        // changes the camera.
        synchronized (Camera1Controller.this) {
            CameraUtils.logDebug("setScanning:" + isScanning);
            applyScanning(isScanning);
        }
    }

    /**
     * Registers this controller as the preview callback while scanning so frames flow to
     * onPreviewFrame; with a closed camera only the flag is stored, and startCameraPreview
     * registers later.
     */
    public final void applyScanning(boolean isScanning) {
        this.scanning = isScanning;
        if (isCameraOpen()) {
            CameraUtils.logDebug("setScanningInternal call setPreviewCallback，isScanning  is " + scanning);
            if (scanning) {
                camera.setPreviewCallback(this);
            } else {
                camera.setPreviewCallback(null);
            }
        }
    }

    /**
     * Must run before prepare and start. It unlocks the camera so the recorder can use it, which
     * is why every failure and stop path relocks it afterwards.
     */
    public final void setUpMediaRecorder(String name, String file, int maxDuration, boolean recordAudio, CamcorderProfile camcorderProfile) {
        mediaRecorder = Privacy.createMediaRecorder(name);

        CameraUtils.logDebug("setUpMediaRecorder,start unlock");
        camera.unlock();

        mediaRecorder.setCamera(camera);
        mediaRecorder.setVideoSource();
        if (recordAudio) {
            mediaRecorder.setAudioSource();
        }
        mediaRecorder.setOutputFile(file);
        videoPath = file;

        CamcorderProfile profile;
        // Uses the caller's quality when the device has that profile for this camera, otherwise
        // 1080p. Only the bit rate is copied from the caller's profile; frame size, rate, format
        // and codecs come from the device profile.
        if (CamcorderProfile.hasProfile(cameraId, camcorderProfile.quality)) {
            profile = CamcorderProfile.get(cameraId, camcorderProfile.quality);
        } else {
            profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_1080P);
        }
        profile.videoBitRate = camcorderProfile.videoBitRate;
        // limit recording resolution on Huawei
        if (MsiDeviceUtil.isHuawei()) {
            // On devices flagged by the MsiDeviceUtil vendor check, a profile larger than
            // 1920x1080 in either dimension is replaced by the 1080p profile, which carries the
            // device's own bit rate rather than the caller's.
            if (profile.videoFrameWidth > 1920 || profile.videoFrameHeight > 1080) {
                profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_1080P);
            }
        }
        List<int[]> fpsArray =
                isCameraParametersReady() ? cameraParameters.getSupportedPreviewFpsRange() : new ArrayList<int[]>();

        for (int[] array : fpsArray) {
            if (-1000 >= array[0] && -1000 <= array[1]) {
            }
        }

        CameraUtils.logDebug("fps (framePerSecond) received an unsupported value and will be ignored.");
        // The frame rate always comes from the chosen profile.
        int framePerSecond = profile.videoFrameRate;

        mediaRecorder.setOutputFormat(profile.fileFormat);
        mediaRecorder.setVideoFrameRate(framePerSecond);
        mediaRecorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
        mediaRecorder.setVideoEncodingBitRate(profile.videoBitRate);
        mediaRecorder.setVideoEncoder(profile.videoCodec);
        // Audio settings are applied only when an audio source was set above. The orientation hint
        // uses the override index converted to degrees, else the device rotation, both passed
        // through calculateRotation.
        if (recordAudio) {
            mediaRecorder.setAudioEncodingBitRate(profile.audioBitRate);
            mediaRecorder.setAudioChannels(profile.audioChannels);
            mediaRecorder.setAudioSamplingRate(profile.audioSampleRate);
            mediaRecorder.setAudioEncoder(profile.audioCodec);
        }
        // Set orientation hint
        mediaRecorder.setOrientationHint(
                calculateRotation(orientationOverride != 0 ? toDegrees(orientationOverride) : rotation));
        // Set maximum duration
        if (maxDuration > 0) {
            // maxDuration is in seconds and the recorder expects milliseconds; example 15 becomes
            // 15000. Zero or less sets no limit.
            mediaRecorder.setMaxDuration(maxDuration * 1000);
        }
        // Routes recorder errors and the info codes checked in onInfo to stopRecording.
        mediaRecorder.setInfoListener(this);
        mediaRecorder.setErrorListener(this);
    }

    /**
     * This rewrites {@link #cameraParameters} and possibly {@link #aspectRatio}.
     */
    public final void adjustCameraParameters() {
        // Rebuilds every setting from the stored fields, so it is the one place that reconciles
        // state after open, surface or size changes; it needs an open camera and filled size maps.
        SortedSet<Size> sizes = previewSizes.getSizesForRatio(aspectRatio);
        if (sizes == null) {
            CameraUtils.logDebug("adjustCameraParameters received an unsupported aspect ratio value and will be ignored.");
            // Walks the ratios and stops at the default, so the default wins when present and
            // otherwise the last ratio in iteration order is used; aspectRatio is overwritten to
            // match.
            AspectRatio currentRatio = null;
            for (AspectRatio ratio : previewSizes.getRatios()) {
                currentRatio = ratio;
                if (ratio.equals(BaseCameraView.DEFAULT_ASPECT_RATIO)) {
                    break;
                }
            }
            aspectRatio = currentRatio;
            sizes = previewSizes.getSizesForRatio(currentRatio);
        }
        // set preview size
        Size size = null;
        // display orientation and rotation
        if (previewSurface.isAvailable()) {
            int previewWidth = previewSurface.getWidth();
            int previewHeight = previewSurface.getHeight();
            // A display rotated by 90 or 270 degrees puts the surface across the sensor, so its
            // dimensions are swapped. Example: a 1080x1920 surface at 90 is matched as 1920x1080.
            boolean swapped = displayOrientation == 90 || displayOrientation == 270;
            if (swapped) {
                int swap = previewHeight;
                previewHeight = previewWidth;
                previewWidth = swap;
            }

            // The first size that fits the surface, else the last one
            for (Size sz : sizes) {
                size = sz;
                // Either orientation of a size counts as covering the surface.
                if ((previewWidth <= sz.getWidth() && previewHeight <= sz.getHeight())
                        || (previewWidth <= sz.getHeight() && previewHeight <= sz.getWidth())) {
                    break;
                }
            }
        } else {
            // Without an available surface the first size of the ratio is used.
            size = sizes.first();
        }
        // The explicit picture size, else the chosen preview size, is the target; chooseSize then
        // takes the first picture size of the ratio that covers it, or the last one when none
        // does.
        Size requestedSize = this.pictureSize;
        if (requestedSize == null) {
            requestedSize = size;
        }
        Size pictureSize;
        if (requestedSize != null) {
            pictureSize = chooseSize(
                    requestedSize.getWidth(), requestedSize.getHeight(), pictureSizes.getSizesForRatio(aspectRatio), true);
        } else {
            pictureSize = chooseSize(0, 0, pictureSizes.getSizesForRatio(aspectRatio), true);
        }

        Camera.Size previousSize = cameraParameters.getPreviewSize();
        // A restart is needed only when the preview size actually changes while previewing, since
        // Android requires stopping the preview before changing its size.
        boolean modifiedCameraParams = true;
        if (previousSize != null
                && size.getWidth() == previousSize.width
                && size.getHeight() == previousSize.height) {
            modifiedCameraParams = false;
        }

        boolean needRestart = previewing && modifiedCameraParams;
        if (needRestart) {
            stopPreview();
        }

        int previewWidth = size.getWidth();
        int previewHeight = size.getHeight();

        // Limit preview resolution on Huawei devices
        if (MsiDeviceUtil.isHuawei() && (previewWidth > 1920 || previewHeight > 1080)) {
            // On devices flagged by the vendor check, a preview larger than 1920x1080 is replaced
            // by the first picture size of the ratio covering 1920x1080, when one exists.
            Size optimalSize = chooseSize(1920, 1080, pictureSizes.getSizesForRatio(aspectRatio), true);
            if (optimalSize != null) {
                previewWidth = optimalSize.getWidth();
                previewHeight = optimalSize.getHeight();
            }
        }

        // Limit preview resolution on Huawei pads
        if (MsiDeviceUtil.isHuaweiPad() && (previewWidth > 720 || previewHeight > 540)) {
            // On pads flagged by MsiDeviceUtil the preview is set to a fixed 720x540 whenever
            // either limit is exceeded.
            previewWidth = 720;
            previewHeight = 540;
        }

        cameraParameters.setPreviewSize(previewWidth, previewHeight);
        cameraParameters.setPictureSize(pictureSize.getWidth(), pictureSize.getHeight());
        // A 0x0 thumbnail size asks for no EXIF thumbnail in the JPEG.
        cameraParameters.setJpegThumbnailSize(0, 0);
        // An override index is converted to degrees first; otherwise the stored device rotation is
        // used.
        if (orientationOverride != 0) {
            cameraParameters.setRotation(calculateRotation(toDegrees(orientationOverride)));
        } else {
            cameraParameters.setRotation(calculateRotation(this.rotation));
        }

        // Reapplies every stored option onto the rebuilt parameters in one pass. setAspectRatio
        // with the unchanged ratio returns without posting anything, and applyScanning
        // re-registers the preview callback.
        applyAutoFocus(autoFocus);
        applyFlash(flashIndex);
        applyExposure(exposure);
        setAspectRatio(aspectRatio);
        applyZoom(zoom);
        applyWhiteBalance(whiteBalance);
        applyScanning(scanning);
        applyPlaySound(playSound);

        try {
            CameraUtils.logDebug("step3:setParameters");
            camera.setParameters(cameraParameters);
        } catch (RuntimeException e) {
            CameraUtils.logDebug("adjustCameraParameters setParameters failed " + e.getMessage());
        }
        // Only a preview that was stopped above is started again, after the new parameters were
        // pushed.
        if (modifiedCameraParams && needRestart) {
            startCameraPreview();
        }
    }

    /**
     * Up the surface to preview.
     */
    @SuppressLint("NewApi")
    public final void setUpPreview() {
        try {
            // Clearing surfaceReady marks this binding as current for onSurfaceChanged. The
            // surface type decides between setPreviewDisplay and setPreviewTexture; failures are
            // only logged.
            surfaceReady = false;
            if (camera != null) {
                if (previewSurface.getSurfaceType() == SurfaceHolder.class) {
                    CameraUtils.logDebug("step5:setPreviewDisplay");
                    camera.setPreviewDisplay((SurfaceHolder) previewSurface.getSurface());
                } else {
                    CameraUtils.logDebug("step5:setPreviewTexture");
                    camera.setPreviewTexture((SurfaceTexture) previewSurface.getSurface());
                }
            }
        } catch (Exception e) {
            CameraUtils.logDebug("setUpPreview failed " + e.getMessage());
        }
    }

    public final int calculateRotation(int rotation) {
        // Back camera: sensor orientation plus rotation. Example: orientation 90, rotation 90
        // gives 180. Front camera adds 180 in landscape: orientation 270, rotation 90 gives (270 +
        // 90 + 180) % 360 = 180.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            return (cameraInfo.orientation + rotation) % 360;
        } else { // front-facing
            final int landscapeFlip = (rotation == 90 || rotation == 270) ? 180 : 0;
            return (cameraInfo.orientation + rotation + landscapeFlip) % 360;
        }
    }

    public final void setWhiteBalance(int whiteBalance) {
        // The value is stored by applyWhiteBalance even when the camera is closed; setParameters
        // runs only when cameraParameters changed.
        if (whiteBalance == this.whiteBalance) {
            return;
        }
        boolean paramsSet = applyWhiteBalance(whiteBalance);
        if (paramsSet) {
            try {
                if (camera != null) {
                    camera.setParameters(cameraParameters);
                }
            } catch (RuntimeException e) {
                CameraUtils.logDebug("setWhiteBalance setParameters failed " + e.getMessage());
            }
        }
    }

    public final int getDisplayOrientation(final int degree) {
        // The front camera preview is mirrored, so the result is negated. Example: front
        // orientation 270 and degree 0 give (360 - 270) % 360 = 90; back orientation 90 and degree
        // 90 give 0.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - ((cameraInfo.orientation + degree) % 360)) % 360;
        }
        return (cameraInfo.orientation - degree + 360) % 360;
    }

    /**
     * Because this.whiteBalance is written first, currentMode equals mode, so any unsupported or
     * unknown index ends in auto and returns true; a supported index is set directly.
     */
    public final boolean applyWhiteBalance(int whiteBalance) {
        this.whiteBalance = whiteBalance;
        if (isCameraOpen() && isCameraParametersReady()) {
            List<String> modes = cameraParameters.getSupportedWhiteBalance();
            String mode = WHITE_BALANCE_MODES.get(whiteBalance);
            if (modes != null && modes.contains(mode)) {
                cameraParameters.setWhiteBalance(mode);
                return true;
            }
            String currentMode = WHITE_BALANCE_MODES.get(this.whiteBalance);
            if (modes == null || !modes.contains(currentMode)) {
                cameraParameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * This rewrites {@link #cameraId} and {@link #cameraInfo}.
     */
    public final void chooseCamera() {
        // With no explicit id, the first camera whose facing matches is chosen; none matching
        // falls back to camera 0, and zero cameras or an exception set -1.
        if (cameraIdString == null || cameraIdString.isEmpty()) {
            try {
                int count = Camera.getNumberOfCameras();
                if (count == 0) {
                    cameraId = -1;
                    CameraUtils.logDebug("getNumberOfCameras returned 0. No camera available");
                    return;
                }
                for (int i = 0; i < count; i++) {
                    // cameraInfo is overwritten for each probed id, so on a match it already
                    // describes the chosen camera.
                    Camera.getCameraInfo(i, cameraInfo);
                    if (cameraInfo.facing == facing) {
                        cameraId = i;
                        return;
                    }
                }
                // No camera with the requested facing, fall back to the first one
                cameraId = 0;
                // The loop left cameraInfo describing the last probed camera, so it is reloaded
                // for camera 0.
                Camera.getCameraInfo(0, cameraInfo);
            } catch (Exception ee) {
                CameraUtils.logDebug("chooseCamera failed " + ee.getMessage());
                cameraId = -1;
            }
        } else {
            try {
                // An unparsable string or an invalid id throws and leaves cameraId at -1, which
                // openCamera refuses.
                cameraId = Integer.parseInt(cameraIdString);
                Camera.getCameraInfo(cameraId, cameraInfo);
            } catch (Exception e) {
                cameraId = -1;
            }
        }
    }

    @Override
    public final void setZoom(float level) {
        // Compares with the stored zoom; applyZoom stores the new level in every branch.
        if (level == zoom) {
            return;
        }
        boolean paramsSet = applyZoom(level);
        if (paramsSet) {
            try {
                if (camera != null) {
                    camera.setParameters(cameraParameters);
                }
            } catch (RuntimeException e) {
                CameraUtils.logDebug("setZoom setParameters failed " + e.getMessage());
            }
        }
    }

    /**
     * Maps the normalized level onto the nearest device zoom index. Returns true only when an
     * index was set; otherwise the level is still stored for a later adjustCameraParameters.
     */
    public final boolean applyZoom(float zoom) {
        if (isCameraOpen() && isCameraParametersReady()) {
            if (cameraParameters == null) {
                CameraUtils.logDebug("camera1 setZoomInternal mCameraParameters is null");
                cameraParameters = camera.getParameters();
            }
            if (cameraParameters == null || !cameraParameters.isZoomSupported()) {
                this.zoom = zoom;
                return false;
            }
            // Example: zoomScale 4 and zoom 0.5 give 0.5 × 3 + 1 = 2.5x; zoom 0 always gives 1x.
            float scaledZoom = zoom * (zoomScale - 1) + 1;

            // Cap the zoom at 5 on Huawei devices while recording
            if (MsiDeviceUtil.isHuawei()) {
                // On devices flagged by the vendor check the factor is capped at 5x, but only
                // while recording.
                if (scaledZoom > 5 && recording.get()) {
                    scaledZoom = 5;
                }
            }

            Integer zoomIndex = null;
            if (isCameraOpen() && isCameraParametersReady() && this.cameraParameters.isZoomSupported()) {
                List<Integer> zoomRatios = this.cameraParameters.getZoomRatios();
                int maxZoomIndex = this.cameraParameters.getMaxZoom();
                // Ratios must line up one-to-one with indexes 0..getMaxZoom, otherwise no index is
                // chosen and false is returned.
                if (zoomRatios == null || zoomRatios.isEmpty() || zoomRatios.size() != (maxZoomIndex + 1)) {
                    CameraUtils.logDebug("camera1 invalid zoom ratios!");
                } else {
                    double bestDifference = Double.POSITIVE_INFINITY;
                    double param_zoom = scaledZoom * 100.0;
                    int bestIndex = 0;
                    // Scans upward and stops once the distance grows, which finds the nearest
                    // entry in an ascending list. Example: ratios 100, 150, 200, 250, 300 and
                    // target 240 stop after 300, leaving index 3.
                    for (int i = 0; i < zoomRatios.size(); i++) {
                        double difference = Math.abs(zoomRatios.get(i) - param_zoom);
                        if (difference < bestDifference) {
                            bestDifference = difference;
                            bestIndex = i;
                        } else {
                            break;
                        }
                    }
                    zoomIndex = bestIndex;
                }
            }
            if (zoomIndex == null) {
                CameraUtils.logDebug("camera1 setZoomInternal zoomIndex is null, scaledValue: "
                        + scaledZoom
                        + "  param zoom: "
                        + zoom);
                this.zoom = zoom;
                return false;
            }
            this.cameraParameters.setZoom(zoomIndex);
            this.zoom = zoom;
            return true;
        } else {
            this.zoom = zoom;
            return false;
        }
    }

    /**
     * Start the camera preview.
     */
    public final void startPreview() {
        // Full restart path: choose, open, bind the surface and start the preview. A failed open
        // is reported as a camera error; with no available surface only the camera is opened and
        // the surface listener completes the rest.
        synchronized (Camera1Controller.this) {
            chooseCamera();
            if (!openCamera()) {
                (host).onCameraError();
                return;
            }
            CameraUtils.logDebug("CameraView: start preview" + previewSurface.isAvailable());
            if (previewSurface.isAvailable()) {
                setUpPreview();
                if (showingPreview) {
                    startCameraPreview();
                }
            }
        }
    }

    /**
     * Check if continuous auto focus is active.
     *
     * @return True if auto focus is continuously active
     */
    public final boolean isContinuousAutoFocus() {
        // Matches any focus mode name containing "continuous"; with a closed camera it reports the
        // requested flag instead.
        if (isCameraOpen() && isCameraParametersReady()) {
            String focusMode = cameraParameters.getFocusMode();
            return focusMode != null && focusMode.contains("continuous");
        }
        return autoFocus;
    }

    /**
     * Start the camera preview.
     */
    public final void startCameraPreview() {
        // previewing prevents a double start; it is set only after startPreview returns and
        // cleared if anything throws. The preview callback is re-registered while scanning.
        if (!previewing && camera != null) {
            try {
                CameraUtils.logDebug("step6:startPreview before takePicture");
                if (camera != null) {
                    CameraUtils.logDebug("startPreview");
                    camera.startPreview();
                }
                previewing = true;
                if (scanning) {
                    CameraUtils.logDebug("startCameraPreview call setPreviewCallback");
                    camera.setPreviewCallback(this);
                }
            } catch (Exception e) {
                previewing = false;
                CameraUtils.logDebug("startCameraPreview failed " + e.getMessage());
            }
        }
    }

    public final void startLightSensor() {
        try {
            // Creates the monitor only once and only while sensing is requested; firstLightReading
            // is reset so the first reading of this session reaches the host. A failure leaves no
            // monitor behind.
            if (lightSensor == null && lightSensing) {
                lightSensor = new LightSensorMonitor(MsiEnvironment.getContext(), 15.0f);
                lightSensor.setDarkListener(lightSensorListener);
                firstLightReading = true;
                lightSensor.register();
            }
        } catch (Exception e) {
            CameraUtils.logDebug("startLightSensor failed " + e.getMessage());
            lightSensor = null;
        }
    }

    /**
     * With next, returns the first size in the set's order that covers width x height in either
     * orientation; without next, the last size that fits inside it. A 0x0 target, or no match,
     * gives the set's last size; null or empty sets give null.
     */
    public final Size chooseSize(int width, int height, SortedSet<Size> sizes, boolean next) {
        Size picSize = null;
        // 1. no sizes available
        if (sizes == null || sizes.isEmpty()) {
            return picSize;
        }
        // 2. user does not care specific size, just use max size
        if (width == 0 && height == 0) {
            return sizes.last();
        }

        for (Size sz : sizes) {
            int swidth = sz.getWidth();
            int sheight = sz.getHeight();
            // bFirst tests the size as is and bSecond tests it rotated by 90 degrees, so a
            // portrait target can match a landscape size.
            boolean bFirst = next ? (swidth >= width && sheight >= height) : (swidth <= width && sheight <= height);
            boolean bSecond = next ? (sz.getHeight() >= width && sz.getWidth() >= height) : (sz.getHeight() <= width
                    && sz.getWidth() <= height);

            if (bFirst || bSecond) {
                if (next) {
                    return sz;
                } else {
                    picSize = sz;
                }
            }
        }
        if (picSize == null) {
            picSize = sizes.last();
        }
        return picSize;
    }

    @Override
    public final void stop() {
        // Stops the recorder first while the camera is still held, then the preview and its
        // callback, then the light sensor and the camera. The recording flag is cleared by
        // releaseCamera, not here.
        synchronized (Camera1Controller.this) {
            if (mediaRecorder != null) {
                try {
                    mediaRecorder.stop();
                } catch (RuntimeException e) {
                    CameraUtils.logDebug("mMediaRecorder.stop() failed " + e.getMessage());
                }

                try {
                    mediaRecorder.reset();
                    mediaRecorder.release();
                } catch (RuntimeException e) {
                    CameraUtils.logDebug("mMediaRecorder.release() failed " + e.getMessage());
                }
                mediaRecorder = null;
                // The host hears the stop only when a recording was active; the path is passed
                // without the file check that stopRecording makes.
                if (recording.get()) {
                    (host).onRecordingStopping();
                    int recordingOrientation = toOrientationIndex(rotation);
                    int effectiveRecordingOrientation = orientationOverride != 0
                            ? orientationOverride
                            : recordingOrientation;
                    (host).onRecordingStopped(
                            videoPath, effectiveRecordingOrientation, recordingOrientation);
                }
            }
            if (camera != null) {
                try {
                    stopPreview();
                    CameraUtils.logDebug("stop call setPreviewCallback");
                    camera.setPreviewCallback(null);
                } catch (Exception e) {
                    CameraUtils.logDebug("stop preview cleanup failed " + e.getMessage());
                }
            }
            stopLightSensor();
            releaseCamera();
        }
    }

    public final void stopLightSensor() {
        if (lightSensor != null) {
            lightSensor.unregister();
            lightSensor = null;
        }
    }

    /**
     * Independent of the opened camera: lists every id with its facing as text, using a local
     * CameraInfo so the controller's cameraInfo is untouched.
     */
    public final List<Properties> getCameraList() {
        List<Properties> list = new ArrayList<>();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count; i++) {
            Properties mTypeId = new Properties();
            Camera.getCameraInfo(i, cameraInfo);
            mTypeId.put("id", String.valueOf(i));
            mTypeId.put("type", String.valueOf(cameraInfo.facing));
            list.add(mTypeId);
        }
        return list;
    }

    /**
     * Stop the camera preview.
     */
    public final void stopPreview() {
        // The flag is cleared first so even with no camera the state reads as not previewing.
        previewing = false;
        if (camera != null) {
            CameraUtils.logDebug("step9:stopPreview");
            camera.stopPreview();
        }
    }

    public final void stopRecording() {
        // Only the caller that flips recording from true to false runs the teardown, so an error,
        // an info event and a user stop cannot report twice.
        if (recording.compareAndSet(true, false)) {
            synchronized (Camera1Controller.this) {
                if (mediaRecorder != null) {
                    try {
                        mediaRecorder.stop();
                    } catch (RuntimeException e) {
                        CameraUtils.logDebug("stopMediaRecorder stop failed " + e.getMessage());
                    }
                    try {
                        mediaRecorder.reset();
                        mediaRecorder.release();
                    } catch (RuntimeException e) {
                        CameraUtils.logDebug("stopMediaRecorder reset failed " + e.getMessage());
                    }
                    mediaRecorder = null;
                }

                (host).onRecordingStopping();
                if (soundEnabled) {
                    shutterSound.play(MediaActionSound.STOP_VIDEO_RECORDING);
                }

                int recordingOrientation = toOrientationIndex(rotation);
                // A null or missing file is reported as a null path, and videoPath is kept in that
                // case.
                if (videoPath == null || !(new File(videoPath).exists())) {
                    int effectiveRecordingOrientation = orientationOverride != 0
                            ? orientationOverride
                            : recordingOrientation;
                    (host).onRecordingStopped(null, effectiveRecordingOrientation, recordingOrientation);
                } else {
                    int effectiveRecordingOrientation = orientationOverride != 0
                            ? orientationOverride
                            : recordingOrientation;
                    (host).onRecordingStopped(
                            videoPath, effectiveRecordingOrientation, recordingOrientation);
                    videoPath = null;
                }
            }

            // Relocks the camera that setUpMediaRecorder unlocked, returning control to the app.
            if (camera != null) {
                camera.lock();
            }

            // A surface update deferred during recording runs now.
            if (pendingSurfaceUpdate) {
                updateSurface();
            }
        }
    }

    public final boolean isCameraParametersReady() {
        // With the alignment flag off this returns true without checking the camera. With it on,
        // it needs an open camera and loads the parameters on first use.
        if (!CameraUtils.isResolutionAlignEnabled()) {
            return true;
        }
        try {
            if (camera == null) {
                return false;
            }

            if (cameraParameters != null) {
                return true;
            }

            cameraParameters = camera.getParameters();
            return true;
        } catch (Exception e) {
            CameraUtils.logDebug("getCameraParameters exception:" + e.getMessage());
            return false;
        }
    }

    @Override
    public final void onError(MediaRecorder mr, int what, int extra) {
        // Any recorder error ends the recording through the same teardown as a user stop.
        stopRecording();
        CameraUtils.logDebug("MediaRecorder error: what=" + what + ", extra=" + extra);
    }

    @Override
    public final void onInfo(MediaRecorder mr, int what, int extra) {
        // Only the two info codes checked here end the recording; other info events are ignored.
        if (what == 800 || what == 801) {
            stopRecording();
        }
    }

    public final void takePicture2(final TakePhotoParam params) throws Exception {
        // Checks run in order: open camera, active preview, no recording, then the capture claim;
        // each failure throws a coded TakePictureException.
        if (!isCameraOpen()) {
            CameraUtils.logDebug("Camera is not ready");
            throw new TakePictureException(
                    "CAMERA_NOT_READY", "Camera is not ready. Call start() before takePicture().");
        }
        if (!previewing) {
            CameraUtils.logDebug("Preview is paused");
            throw new TakePictureException(
                    "NOT_PREVIEW", "Preview is paused - resume it before taking a picture.");
        }
        if (recording.get()) {
            throw new TakePictureException("IS_RECORDING", "Camera capture failed. Camera is already recording.");
        }

        // capturing is claimed before any parameter change; failures inside the try below clear it
        // again.
        if (!capturing.compareAndSet(false, true) || !isCameraParametersReady()) {
            throw new TakePictureException("IS_CAPTURING", "Camera capture failed. Camera is already capturing.");
        }

        try {
            // A non-zero orientation index from the request becomes the stored override and is
            // pushed as the JPEG rotation before capture.
            if (params._mt != null && params._mt.orientation != null) {
                Integer orientation = Integer.valueOf(params._mt.orientation);
                if (orientation != 0) {
                    orientationOverride = orientation;
                    cameraParameters.setRotation(calculateRotation(toDegrees(orientation)));
                    try {
                        camera.setParameters(cameraParameters);
                    } catch (RuntimeException e) {
                        CameraUtils.logDebug("setParameters rotation failed " + e.getMessage());
                    }
                }
            }

            // Example: with no override toDegrees(0) is 0, so a back sensor of 90 gives 90. On a
            // listed model 90 goes to the callback and the camera rotation becomes 0; elsewhere
            // the callback gets 0 and the camera keeps its own rotation.
            int effectiveRotation = calculateRotation(toDegrees(orientationOverride));
            if (effectiveRotation != 0 && Arrays.asList(ZERO_ROTATION_MODELS).contains(Build.MODEL)) {
                // On these models the camera gets no rotation; the rotation is passed to the callback instead
                cameraParameters.setRotation(0);
                try {
                    camera.setParameters(cameraParameters);
                } catch (RuntimeException e) {
                    CameraUtils.logDebug("setParameters 0 rotation failed " + e.getMessage());
                }
            } else {
                effectiveRotation = 0;
            }

            if (params._mt != null) {
                // Example: 0.9 sets JPEG quality 90; values outside 0.8..1.0 keep the current
                // quality, though the parameters are pushed anyway.
                float quality = params._mt.quality;
                if (quality >= 0.8 && quality <= 1.0)
                    cameraParameters.setJpegQuality((int) (100 * quality));
                try {
                    camera.setParameters(cameraParameters);
                } catch (RuntimeException e) {
                    CameraUtils.logDebug("setParameters quality failed " + e.getMessage());
                }
            }

            try {
                CameraUtils.logDebug("step7:takePicture");
                // The request parameters and the rotation left for the callback to apply go to
                // TakePictureCallback with this controller.
                camera.takePicture(new TakePictureCallback(Camera1Controller.this, params, effectiveRotation));
            } catch (Exception e) {
                throw new TakePictureException(e);
            }
        } catch (Exception e) {
            // Any failure releases the capture claim before rethrowing, so a later takePicture2
            // can run.
            capturing.set(false);
            throw e;
        }
    }

    @Override
    public final void onPreviewFrame(byte[] bytes, Camera camera) {
        // The frame size comes from cameraParameters, and the stored device rotation lets the host
        // orient the frame.
        if (isCameraParametersReady()) {
            Camera.Size size = cameraParameters.getPreviewSize();
            (host).onPreviewFrame(bytes, size.width, size.height, rotation);
        }
    }

    public final void updateSurface() {
        // Rebinds the surface and rebuilds parameters for the current camera without reopening it;
        // during capture or recording it only sets pendingSurfaceUpdate.
        if (camera == null) {
            return;
        }
        CameraUtils.logDebug("CameraView: updateSurface");
        //if active in capture or recording, hold the update operation
        if (capturing.get() || recording.get()) {
            pendingSurfaceUpdate = true;
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (Camera1Controller.this) {
                        if (camera != null) {
                            CameraUtils.logDebug("updateSurface ");
                            // The pending flag is cleared as the deferred work runs, so a replayed
                            // request does not repeat.
                            pendingSurfaceUpdate = false;
                            setUpPreview();
                            adjustCameraParameters();
                            if (showingPreview) {
                                CameraUtils.logDebug("mShowingPreview ");
                                startCameraPreview();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Picks a picture size near a target height set by quality: 1280 by default, 1920 for "high"
     * and 640 for "low". With no sizes for the ratio it returns 1920x1080 without checking
     * support.
     */
    public final Size chooseSizeForQuality(String quality) {
        Size size = null;
        SortedSet<Size> sizes = pictureSizes.getSizesForRatio(this.aspectRatio);
        if (sizes == null || sizes.isEmpty()) {
            size = new Size(1920, 1080);
        } else {
            int heightPixels = 1280;
            if ("high".equals(quality)) {
                heightPixels = 1920;
            } else if ("low".equals(quality)) {
                heightPixels = 640;
            }
            // Width comes from height divided by the ratio. Example: a ratio of 1.5 and height
            // 1280 give width 853; chooseSize then keeps the last size fitting inside that target.
            int widthPixels = (int) (heightPixels / (this.aspectRatio == null ? BaseCameraView.DEFAULT_ASPECT_RATIO : this.aspectRatio).getRatio());
            size = chooseSize(widthPixels, heightPixels, sizes, false);
            if (size == null) {
                size = sizes.iterator().next();
            }
        }
        return size;
    }

    /**
     * Get all supported aspect ratio by the cameras.
     *
     * @return Set of aspect ratio
     */
    public final Set<AspectRatio> getSupportedAspectRatios() {
        // Prunes ratios without picture sizes from the preview map in place, then returns that
        // same map's ratio set.
        synchronized (Camera1Controller.this) {
            Iterator<AspectRatio> iterator = previewSizes.getRatios().iterator();
            while (iterator.hasNext()) {
                if (pictureSizes.getSizesForRatio(iterator.next()) == null) {
                    iterator.remove();
                }
            }
            return previewSizes.getRatios();
        }
    }

    public final float getZoom() {
        return zoom;
    }

    public final float getExposure() {
        return exposure;
    }

    public final int getFacing() {
        return facing;
    }

    public final int getFlashIndex() {
        return flashIndex;
    }

    public final AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public final int getWhiteBalance() {
        return whiteBalance;
    }

    public final SortedSet<Size> getPictureSizes(AspectRatio ratio) {
        return pictureSizes.getSizesForRatio(ratio);
    }

    public final Size getPictureSize() {
        return pictureSize;
    }

    public final boolean isScanning() {
        return scanning;
    }

    public final boolean getPlaySound() {
        return playSound;
    }

    public final boolean isSoundEnabled() {
        return soundEnabled;
    }

    public final int getZoomScale() {
        return zoomScale;
    }

    /**
     * Sensor orientation in degrees of the chosen camera, as loaded by chooseCamera.
     */
    public final int getCameraOrientation() {
        return cameraInfo.orientation;
    }

    /**
     * Only checks that a camera object is held, not that the preview is running.
     */
    public final boolean isCameraOpen() {
        return camera != null;
    }

    public final void resumePreview() {
        // Posted to the handler; it does not reopen the camera, and startCameraPreview does
        // nothing while no camera is held.
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (Camera1Controller.this) {
                    showingPreview = true;
                    startCameraPreview();
                }
            }
        });
    }

    public final void setSoundEnabled(boolean split) {
        soundEnabled = split;
    }

    /**
     * Maps an orientation index (2, 3, 4) to degrees; any other index maps to 0.
     */
    public final int toDegrees(int orientation) {
        // Inverse of toOrientationIndex: index 1, like any unknown index, maps to 0 degrees.
        switch (orientation) {
            case 2:
                return 180;
            case 3:
                return 270;
            case 4:
                return 90;
            default:
                return 0;
        }
    }

    public final int toOrientationIndex(int orientation) {
        // Unknown degree values fall back to 1, the 0-degree index; toDegrees maps 1 back to 0.
        int recordingOrientation = 1;
        switch (orientation) {
            case 0:
                recordingOrientation = 1;
                break;
            case 90:
                recordingOrientation = 4;
                break;
            case 180:
                recordingOrientation = 2;
                break;
            case 270:
                recordingOrientation = 3;
                break;
        }
        return recordingOrientation;
    }

    public final String getCameraIdString() {
        return cameraIdString;
    }
}
