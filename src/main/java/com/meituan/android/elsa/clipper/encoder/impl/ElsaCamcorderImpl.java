/*
 * Connects an EdfuCameraView's camera, preview surface and orientation sensor to an effect render
 * engine and a recorder. bindCameraView registers the callbacks and must run before init,
 * startPreview and the zoom, focus and switch calls, since they use the controller and view it
 * stores. Each camera frame goes to onFrame, which tags it with orientation and mirroring and
 * hands it to effectRender. Each preview texture passes through onProcessTexture, which replaces
 * it with the rendered output. effectRender is created through ClipperRegistry and
 * RenderLoadCallback, set to null on surface destruction, and guarded by this object's monitor;
 * previewStarted and switchAllowed are volatile flags read across these callbacks.
 */
package com.meituan.android.elsa.clipper.encoder.impl;

import android.content.Context;
import android.opengl.EGLContext;
import android.os.Build;
import android.view.Display;
import android.view.View;

import androidx.annotation.NonNull;

import com.meituan.android.common.fingerprint.CameraControlParam;
import com.meituan.android.edfu.camerainterface.camera.Size;
import com.meituan.android.edfu.camerainterface.cameraDevice.BaseCameraDevice;
import com.meituan.android.edfu.camerainterface.cameraDevice.CameraDevice;
import com.meituan.android.edfu.camerainterface.cameraOrientation.OrientationDetector;
import com.meituan.android.edfu.edfucamera.cameraview.EdfuCameraView;
import com.meituan.android.edfu.edfupreviewer.api.AlgorithmsRender;
import com.meituan.android.edfu.edfupreviewer.api.PreviewApi;
import com.meituan.android.edfu.edfupreviewer.surface.RenderCallback;
import com.meituan.android.elsa.clipper.core.ClipperRegistry;
import com.meituan.android.elsa.clipper.core.view.ElsaRecordView;
import com.meituan.android.elsa.clipper.render.CameraPreviewControl;
import com.meituan.android.elsa.clipper.render.ElsaRenderEngine;
import com.meituan.android.elsa.clipper.utils.ClipperStatisticsUtil;
import com.meituan.android.elsa.clipper.utils.DeviceLevelUtils;
import com.meituan.android.pay.base.utils.debug.DebugLogger2;
import com.meituan.elsa.bean.clipper.CameraMode;
import com.meituan.elsa.bean.config.ElsaInitConfig;
import com.meituan.elsa.bean.effect.ElsaImageBuffer;
import com.meituan.elsa.bean.effect.ElsaModel;
import com.meituan.elsa.bean.egl.EglTriple;
import com.meituan.elsa.intf.cameracontrol.CameraControlListener;
import com.meituan.elsa.intf.recorder.RecorderController;
import com.meituan.elsa.intf.recorder.RecorderListener;
import com.meituan.elsa.intf.resource.ResourceLoadListener;

import java.util.HashMap;

public final class ElsaCamcorderImpl extends RecorderBase
        implements RecorderController, RenderCallback,
        OrientationDetector.OrientationCallback {
    private static final String TAG = "ElsaCamcorderImpl";
    public final Context context;
    public EdfuCameraView cameraView;
    public ElsaRenderEngine effectRender;
    public CameraDevice cameraController;
    public final OrientationDetector orientationListener;
    /**
     * When false, getOrientation returns 0, so frame orientation depends only on sensorOrientation
     * and facing.
     */
    public boolean orientationEnabled = false;
    /**
     * Any value of 0 or more overrides deviceOrientation in getOrientation; -1 means it is derived
     * from deviceOrientation instead.
     */
    public int displayRotation = -1;
    /**
     * Last reading from the orientation detector; a negative value counts as unknown and maps to
     * 0.
     */
    public int deviceOrientation;
    public int sensorOrientation;
    public CameraPreviewControl previewer;
    /**
     * Facing of the most recent frame, compared in onFrame to detect that a camera switch has
     * completed.
     */
    public int lastFacing = -1;
    /**
     * Gates zoom, focus and notifyFrameRendered; volatile so a write in one callback is seen by
     * the others.
     */
    public volatile boolean previewStarted = false;
    /**
     * Cleared by switchCamera while the preview runs, and set again by startPreview or by the
     * first frame with the new facing, so a second switch cannot start before the first lands.
     */
    public volatile boolean switchAllowed = true;

    public RecorderListener recorderListener;
    /**
     * Frame count and summed render milliseconds from onProcessTexture, averaged and reset by
     * reportRenderCost.
     */
    public int renderCount;
    public int renderCostTotal;

    /**
     * Held while the surface-created callback loads resources, which then wakes any thread waiting
     * on it.
     */
    public final Object renderLock = new Object();

    /**
     * The orientation detector is built here but reports nothing until startOrientationListening
     * starts it.
     */
    public ElsaCamcorderImpl(Context context) {
        DebugLogger2.logDebug("ElsaClipper_", TAG, "ElsaCamcorderImpl: constructor");

        this.context = context;
        orientationListener = new OrientationDetector(context, this);
    }

    /**
     * Caches the zoom bounds on open, so the clamps in setZoomRatio and setZoomLevel use the open
     * camera's limits.
     */
    public final CameraDevice.CameraStateCallback cameraCallback = new CameraDevice.CameraStateCallback() {

        @Override
        public void onOpened() {
            if (cameraController != null) {
                minZoom = cameraController.getMinZoom();
                maxZoom = cameraController.getMaxZoom();
                minZoomLevel = cameraController.getMinZoomLevel();
                maxZoomLevel = cameraController.getMaxZoomLevel();
            }
            if (cameraControlListener != null) {
                CameraControlParam paramSet = new CameraControlParam();
                // capabilities are queried but not stored in the param set
                cameraController.isZoomSupported();
                cameraController.isFocusSupported();
                cameraController.isFaceDetectSupported();
                ((ElsaRecordView) cameraControlListener).onCameraParamsReady(paramSet);
            }
        }

        @Override
        public void onError(String errorCode) {

        }
    };

    /**
     * These stay 0 until the camera opens, so zoom clamps before then use 0 as both bounds.
     */
    public int minZoomLevel;
    public int maxZoomLevel;

    public float minZoom;

    public float maxZoom;

    /**
     * Registered on the recorder by setListener; it reads recorderListener at delivery time, so a
     * later setListener changes the target, and a null listener drops the event.
     */
    public final RecorderListener recorderCallback = new RecorderListener() {
        @Override
        public void onRecordFail(String id) {
            if (recorderListener != null) {
                recorderListener.onRecordFail(id);
            }
        }

        @Override
        public void onRecordSuccess(String mp4Path) {
            if (recorderListener != null) {
                recorderListener.onRecordSuccess(mp4Path);
            }
        }

        @Override
        public void onRecordCancel() {
            if (recorderListener != null) {
                recorderListener.onRecordCancel();
            }
        }
    };

    public final PreviewApi.SurfaceTextureListener surfaceCallback = new PreviewApi.SurfaceTextureListener() {
        @Override
        public void onSurfaceCreated(Object surface) {
            synchronized (renderLock) {
                DebugLogger2.logDebug("ElsaClipper_", TAG, "initRender");
                // Runs the registry load again on each new surface; RenderLoadCallback creates an
                // engine only when effectRender is null, which it is after onSurfaceDestroyed.
                ResourceLoadListener loadListener = new RenderLoadCallback(ElsaCamcorderImpl.this, context);
                ClipperRegistry.init(context, loadListener);
                DebugLogger2.logDebug("ElsaClipper_", TAG, "render thread is ready!");
                renderLock.notifyAll();
            }
        }

        @Override
        public void onSurfaceDestroyed() {
            DebugLogger2.logDebug("ElsaClipper_", TAG, "onSurfaceDestroy");
            // Cleared first so onProcessTexture stops calling notifyFrameRendered on a surface
            // that is going away.
            previewStarted = false;
            DebugLogger2.logDebug("ElsaClipper_", TAG, "release camera render.");
            // Same monitor as onProcessTexture and onFrame, so the engine is not released during a
            // render or buffer hand-off.
            synchronized (ElsaCamcorderImpl.this) {
                if (effectRender != null) {
                    effectRender.release();
                    effectRender = null;
                }
            }
        }

        @Override
        public void onSurfaceChanged() {

        }
    };

    public final AlgorithmsRender algorithmsCallback = new AlgorithmsRender() {
        @Override
        public void onSizeChanged(int width, int height) {
            if (effectRender != null) {
                effectRender.resize(width, height);
            }
        }

        // Runs once per preview frame: it renders effects on the camera texture, times the render
        // for reportRenderCost, and returns the texture the preview should show.
        @Override
        public int onProcessTexture(int textureId) {
            synchronized (ElsaCamcorderImpl.this) {
                // effect render.
                if (effectRender != null) {
                    long startTime = System.currentTimeMillis();
                    EglTriple eglTriple = effectRender.render(textureId);
                    renderCostTotal += System.currentTimeMillis() - startTime;
                    renderCount += 1;
                    // The engine's output texture replaces the input; with no engine, the camera
                    // texture passes through unchanged.
                    textureId = eglTriple.third;
                }
            }

            // Checked under the monitor so stopPreview, which is synchronized, cannot clear the
            // flag partway through this step.
            synchronized (ElsaCamcorderImpl.this) {
                if (previewStarted) {
                    cameraController.notifyFrameRendered();
                }
            }
            return textureId;
        }
    };

    public final CameraDevice.FrameCallback cameraDataCallback = new CameraDevice.FrameCallback() {
        @Override
        public void onFrame(byte[] data, int width, int height, int format, final int timestamp, int facing) {
            ElsaImageBuffer buffer = new ElsaImageBuffer();
            buffer.width = width;
            buffer.stride = width;
            buffer.height = height;
            buffer.format = 1;
            buffer.channel = 3;

            // Facing 1 adds sensor and screen angles, e.g. sensor 270 with orientation 90 gives 0.
            // Any other facing subtracts, e.g. orientation 0 with sensor 90 gives (0-90+360)%360 =
            // 270.
            if (cameraView.getFacing() == 1) {
                buffer.orientation = (sensorOrientation + getOrientation()) % 360;
            } else {
                buffer.orientation = (getOrientation() - sensorOrientation + 360) % 360;
            }
            buffer.isMirror = cameraView.getFacing() == 1;
            buffer.data = data;

            // feed data.
            if (effectRender != null && data != null) {
                synchronized (ElsaCamcorderImpl.this) {
                    if (effectRender != null) {
                        effectRender.setImageBuffer(buffer);
                    }
                }
            }
            // A lastFacing of -1 counts as unset, so the first frame only records its facing.
            if (lastFacing == -1) {
                lastFacing = facing;
            }
            // A new facing means the switch started by switchCamera has delivered frames, so
            // rendering is re-enabled and switching is allowed again.
            if (lastFacing != facing) {
                cameraView.setRenderEnable(true);
                switchAllowed = true;

                lastFacing = facing;
                if (cameraMode == CameraMode.LIVE_PHOTO) {
                    //收到新的camera data回调后，更新cameraMode由当时的facing决定。
                    setCameraMode(cameraMode);
                }
            }
        }
    };

    public void setOrientationEnabled(boolean orientationEnabled) {
        this.orientationEnabled = orientationEnabled;
    }

    /**
     * Ignored before the preview starts or when zoom is unsupported; otherwise clamped, e.g.
     * bounds 1.0 to 8.0 turn a request of 10 into 8.0.
     */
    public void setZoomRatio(float zoom) {
        if (previewStarted) {
            if (!cameraController.isZoomSupported()) {
                return;
            }

            if (zoom < minZoom) {
                zoom = minZoom;
            }

            if (zoom > maxZoom) {
                zoom = maxZoom;
            }

            cameraController.setZoomRatio(zoom);
        }
    }

    /**
     * Like setZoomRatio but without the zoom-support check; e.g. bounds 0 to 30 turn -5 into 0.
     */
    public void setZoomLevel(int zoomLevel) {
        if (previewStarted) {
            if (zoomLevel <= minZoomLevel) {
                zoomLevel = minZoomLevel;
            }

            if (zoomLevel >= maxZoomLevel) {
                zoomLevel = maxZoomLevel;
            }

            cameraController.setZoomLevel(zoomLevel);
        }
    }

    /**
     * The view's current width and height are passed with the point; nothing happens before the
     * preview starts.
     */
    public void focusAt(float x, float y) {
        if (previewStarted) {
            if (cameraView != null) {
                cameraController.focusAt(x, y, cameraView.getWidth(), cameraView.getHeight());
            }
        }
    }

    public void startOrientationListening() {
        if (orientationListener != null) {
            orientationListener.start();
        }
    }

    public void onDisplayChanged(Display display) {
        if (orientationListener != null) {
            orientationListener.setDisplay(display);
        }
    }

    /**
     * Makes getOrientation follow deviceOrientation again.
     */
    public void resetRotation() {
        displayRotation = -1;
    }

    public void updateDisplayRotation() {
        // 初始化屏幕方向
        if (deviceOrientation < 0) {
            displayRotation = 0;
        } else {
            // Snaps to the nearest quarter turn: 44 gives 89/90*90 = 0, 46 gives 90, and 330 gives
            // 375/90*90 = 360, which wraps to 0.
            displayRotation = ((deviceOrientation + 45) / 90 * 90) % 360;
        }
    }

    /**
     * Has no effect if the engine is not yet created, and the model must not be null because its
     * path is read for the log.
     */
    public void setModel(final ElsaModel model) {
        DebugLogger2.logDebug("ElsaClipper_", TAG, "setModel:" + model.modelPath);
        if (effectRender != null) {
            effectRender.setModelPath(model.modelPath, model.modelType);
        }
    }

    /**
     * Order matters: the controller must be initialized before its state callback is set, and the
     * previewer must be a CameraPreviewControl for the cast. The final registry init is the first
     * attempt to create the render engine.
     */
    public void bindCameraView(@NonNull EdfuCameraView cameraView) {
        this.cameraView = cameraView;

        // init views.
        this.cameraView.setOrientationSensitive(true);
        this.cameraView.init();
        this.cameraView.setAgorithmsRender(algorithmsCallback);
        this.cameraView.setCameraDataCallback(cameraDataCallback);
        this.cameraView.setRenderCallback(this);
        this.cameraController = this.cameraView.getCameraController();
        this.cameraController.initialize();
        this.cameraController.setCameraStateCallback(cameraCallback);
        this.previewer = (CameraPreviewControl) this.cameraView.getPreviewer();
        this.previewer.setSurfaceTextureListener(surfaceCallback);
        // create camera render.
        DebugLogger2.logDebug("ElsaClipper_", TAG, "initRender");
        ResourceLoadListener loadListener = new RenderLoadCallback(this, context);
        ClipperRegistry.init(context, loadListener);
    }

    /**
     * When the engine does not exist yet, the render setup is skipped and the config is not kept.
     * A non-null config needs bindCameraView to have run first, because cameraController is used
     * without a check.
     */
    public void init(ElsaInitConfig config) {
        DebugLogger2.logDebug("ElsaClipper_", TAG, "init edfu camera render.");
        if (config != null) {
            cameraController.setCameraToken(config.getCameraToken());
            this.cameraView.setFacing(config.getCameraFacing());
            DebugLogger2.logDebug("ElsaClipper_", TAG, "init camera:" + config.getCameraFacing() + " ,isDebug:" + config.isDebug());
        }
        // render init.
        if (this.effectRender != null) {
            this.effectRender.init(config);
        } else {
            DebugLogger2.logInfo("ElsaClipper_", TAG, "init mEffectRender == null");
        }
    }

    public void setTouchListener(View.OnTouchListener listener) {
        if (cameraView == null) {
            return;
        }
        this.cameraView.setOnTouchListener(listener);
    }

    /**
     * Averages milliseconds per frame, e.g. 3 frames totalling 36 ms report 12.0, then zeroes both
     * counters. The early return avoids reporting a 0/0 average.
     */
    public void reportRenderCost() {
        if (renderCount == 0) {
            return;
        }
        float dur = renderCostTotal * 1f / renderCount;
        DebugLogger2.logDebug("ElsaClipper_", TAG, "render cost:" + dur);
        HashMap mcTags = new HashMap<>(3);
        mcTags.put("MODEL", Build.BRAND + "_" + Build.MODEL);
        mcTags.put("LEVEL", DeviceLevelUtils.getDeviceLevel(context));
        ClipperStatisticsUtil.getInstance(context).report("elsaclipper_render_cost", dur, mcTags);
        renderCount = 0;
        renderCostTotal = 0;
    }

    /**
     * Releases only the view; the render engine is released in onSurfaceDestroyed.
     */
    public void released() {
        DebugLogger2.logDebug("ElsaClipper_", TAG, "release camera view.");
        if (cameraView != null) {
            cameraView.release();
        }
    }

    /**
     * Does nothing if the view reports that the preview has already started, so the flags are not
     * reset during a running preview.
     */
    public void startPreview() {
        if (cameraView == null) {
            return;
        }
        DebugLogger2.logDebug("ElsaClipper_", TAG, "startPreview");
        if (!cameraView.getPreviewStart()) {
            cameraView.startPreview();
            previewStarted = true;
            switchAllowed = true;
        }
    }

    /**
     * Synchronized so the flag change and the counter reset do not interleave with a frame in
     * onProcessTexture.
     */
    public synchronized void stopPreview() {
        if (cameraView == null) {
            return;
        }
        DebugLogger2.logDebug("ElsaClipper_", TAG, "stopPreview");
        previewStarted = false;
        cameraView.stopPreview();
        reportRenderCost();
    }

    /**
     * Accepts only facings 0 and 1 and ignores a request for the current facing. While a preview
     * runs, it blocks rendering and further switches until onFrame sees the new facing; without a
     * preview, only the facing is changed.
     */
    public void switchCamera(final int cameraFacing) {
        if (cameraView == null) {
            return;
        }
        if (!switchAllowed) {
            DebugLogger2.logWarn("ElsaClipper_", TAG, "switching camera return.");
            return;
        }
        if (cameraFacing != 0 & cameraFacing != 1) {
            DebugLogger2.logWarn("ElsaClipper_", TAG, "switching camera return.");
            return;
        }
        int cur = cameraView.getFacing();
        if (cur != cameraFacing) {
            if (cameraView.getPreviewStart()) {
                switchAllowed = false;
                cameraView.setRenderEnable(false);
            }
            cameraView.setFacing(cameraFacing);
        } else {
            DebugLogger2.logWarn("ElsaClipper_", TAG, "switching camera return facing unchanged.");
        }
        DebugLogger2.logDebug("ElsaClipper_", TAG, "switch camera, current facing is " + cur);
    }

    @Override
    public void onFacingChanged(int facing) {
    }

    /**
     * The stored angles take effect on the next frame through getOrientation and onFrame.
     */
    @Override
    public void onOrientationChanged(int deviceOrientation) {
        this.deviceOrientation = deviceOrientation;
    }

    @Override
    public void onSensorOrientationChanged(int sensorOrientation) {
        this.sensorOrientation = sensorOrientation;
    }

    /**
     * The preview's EGL context is handed to the recorder.
     */
    @Override
    public void onEglContextCreated(EGLContext eglContext) {
        setEglContext(eglContext);
    }

    @Override
    public void onDrawFrame(final int textureId, final long timestamp) {
        setCameraFacing(textureId);
        pause();
    }

    /**
     * The recorder always receives recorderCallback, never the caller's listener directly.
     */
    @Override
    public void setListener(RecorderListener listener) {
        recorderListener = listener;
        recorder.setListener(recorderCallback);
    }

    /**
     * 获取图片旋转方向
     */
    public int getOrientation() {
        if (!orientationEnabled) {
            return 0;
        }
        int orientation = 0;
        if (displayRotation >= 0) {
            orientation = displayRotation;
        } else {
            orientation = deviceOrientation < 0 ? 0 : ((deviceOrientation + 45) / 90 * 90) % 360;
        }
        return orientation;
    }

    public void setPreviewSize(Size previewSize) {
        if (cameraView != null) {
            cameraView.setPreviewSize(previewSize);
        }
    }

    public void setEglTriple(EglTriple eglTriple) {
        if (effectRender != null) {
            effectRender.setTexture(eglTriple);
        }
    }

    public void clearRenderCallback(RenderCallback renderCallback) {
        if (cameraView == null) {
            return;
        }
        cameraView.setRenderCallback(null);
    }

    public void enableRender(boolean enabled) {
        if (cameraView == null) {
            return;
        }
        cameraView.setRenderEnable(enabled);
    }

    /**
     * Prefers the controller cached by bindCameraView, asks the view when none is cached, and
     * returns null before any binding.
     */
    public BaseCameraDevice getCameraDevice() {
        if (cameraView == null) {
            return cameraController;
        }
        if (cameraController == null) {
            return cameraView.getCameraController();
        }
        return cameraController;
    }

    /**
     * Must be an ElsaRecordView; see the cast in cameraCallback.onOpened.
     */
    public CameraControlListener cameraControlListener;

    public void setCameraControl(CameraControlListener listener) {
        cameraControlListener = listener;
    }

    /** A fixed display rotation in degrees; -1 follows the device. */
    public void setDisplayRotation(int rotation) {
        displayRotation = rotation;
    }

    /**
     * Passes a null display to the orientation detector.
     */
    public void detachDisplay() {
        onDisplayChanged(null);
    }

    /**
     * This and the camera setters below do nothing before bindCameraView provides a controller.
     */
    public void setCameraQuality(int quality) {
        if (cameraController != null) {
            cameraController.setCameraQuality(quality);
        }
    }

    public void setExposureValue(int value) {
        if (cameraController != null) {
            cameraController.setExposureValue(value);
        }
    }

    public void closeCamera() {
        if (cameraController != null) {
            cameraController.close();
        }
    }

    /** The privacy token the recording's audio is taken under. */
    public String audioToken;

    public void setAudioToken(String token) {
        audioToken = token;
    }

    /** The orientation, in degrees, the next recording is written with. */
    public int recordOrientation;

    public void setOrientation(int orientation) {
        recordOrientation = orientation;
    }

    public void stopOrientationListener() {
        if (orientationListener != null) {
            orientationListener.stop();
        }
    }
}
