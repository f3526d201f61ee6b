/*
 * Hosts the camera preview and passes every camera and setting call on to one Camera1Controller.
 * As the controller's Host, it fans each report out to the registered Callback list. The
 * constructor starts a dedicated HandlerThread and adds the preview surface's view to fill the
 * layout. Only then does it build the controller with the scene token and that thread's handler,
 * so the controller is made with the surface already attached. Host stop and resume post the
 * camera's release and reopening onto that thread, guarded by stoppedByHost.
 */
package com.meituan.msi.api.component.camera.cameralmode.view;

import android.content.Context;
import android.media.CamcorderProfile;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.FrameLayout;

import com.meituan.android.edfu.camerainterface.camera.AspectRatio;
import com.meituan.android.edfu.camerainterface.camera.Size;
import com.meituan.msi.api.component.camera.cameralmode.param.TakePhotoParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The camera view: a preview surface and a Camera1Controller working on the camera thread
 * (cameraHandler); what the controller reports goes to the added callbacks.
 */
public class BaseCameraView extends FrameLayout implements Host {
    /**
     * A 4:3 ratio for callers to use; nothing in this class applies it.
     */
    public static final AspectRatio DEFAULT_ASPECT_RATIO = AspectRatio.of(4, 3);

    /** What a controller is made with: the caller's token and the camera thread. */
    public static final class Options {
        public final String sceneToken;
        /**
         * The camera thread's handler, the same one this view posts host stop and resume work to.
         */
        public final Handler handler;

        public Options(String sceneToken, Handler handler) {
            this.sceneToken = sceneToken;
            this.handler = handler;
        }
    }

    /** Hears the camera view's events; each is empty unless overridden. */
    public abstract static class Callback {
        /**
         * Receives the zoom scale that onCameraOpened was given.
         */
        public void onCameraReady(int maxZoom) {
        }

        /**
         * Fed from preview frames with each frame's rotation, so it fires for every frame while
         * scanning is on, not only when the angle changes.
         */
        public void onOrientationChanged(int deviceOrientation) {
        }

        /**
         * Gets the raw picture bytes and their rotation, as the controller reported them.
         */
        public void onPictureTaken(byte[] data, int orientation) {
        }

        public void onVideoRecorded(String path) {
        }

        /**
         * Gets the path and both orientations. The later onVideoRecorded gets only the path.
         */
        public void onRecordingStart(String videoPath, int videoOrientation, int deviceOrientation) {
        }

        public void onRecordingEnd() {
        }

        public void onLightSensor(boolean isDeepDark) {
        }

        /**
         * Called for each camera error the controller reports, with no detail attached.
         */
        public void onMountError() {
        }
    }

    public final Handler cameraHandler;
    public final PreviewSurface previewSurface;
    public final Camera1Controller controller;
    /**
     * Copy-on-write, so a callback added while a report is being fanned out does not disturb that
     * loop. Adding and dispatching may also run on different threads.
     */
    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();
    /** Set when the host's stop released the camera, so that its resume opens it again. */
    private boolean stoppedByHost;

    public BaseCameraView(Context context, String sceneToken) {
        super(context);
        // One thread per view, so opening and releasing the camera stays off the thread that calls
        // onHostStop and onHostResume.
        HandlerThread thread = new HandlerThread("msi-camera");
        thread.start();
        cameraHandler = new Handler(thread.getLooper());
        previewSurface = new PreviewSurface(context);
        // Added before the controller is built, at match-parent size in both directions.
        addView(previewSurface.view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controller = new Camera1Controller(this, previewSurface, new Options(sceneToken, cameraHandler));
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    //=================================== camera ===================================

    /** Chooses and opens the camera and starts its preview. */
    public void startCamera() {
        controller.startPreview();
    }

    public void stopCamera() {
        controller.stop();
    }

    public boolean isCameraOpened() {
        return controller.isCameraOpen();
    }

    public void startPreview() {
        controller.resumePreview();
    }

    public void stopPreview() {
        controller.pausePreview();
    }

    /** The host page stopped: the camera is let go until it resumes. */
    public void onHostStop() {
        // Only an open camera is released. If it is already closed, the flag stays false and a
        // later resume does nothing.
        if (isCameraOpened()) {
            // The flag is set on the calling thread before the post, so a resume that follows sees
            // it even if the release has not run yet.
            stoppedByHost = true;
            cameraHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopCamera();
                }
            });
        }
    }

    public void onHostResume() {
        if (stoppedByHost) {
            // Cleared before posting, so repeated resumes reopen the camera only once.
            stoppedByHost = false;
            cameraHandler.post(new Runnable() {
                @Override
                public void run() {
                    startCamera();
                }
            });
        }
    }

    public void takePicture(TakePhotoParam param) throws Exception {
        // Any exception from takePicture2 reaches the caller unchanged.
        controller.takePicture2(param);
    }

    public boolean startRecording(String name, String path, int maxDuration, boolean hasAudio, CamcorderProfile profile, int orientation) {
        // Returns the controller's own answer on whether recording started, with every argument
        // passed on as given.
        return controller.startRecording(name, path, maxDuration, hasAudio, profile, orientation);
    }

    public void stopRecording() {
        controller.stopRecording();
    }

    //=================================== settings ===================================

    public float getZoom() {
        return controller.getZoom();
    }

    /** Zoom 0..1 of the camera's range. */
    public void setZoom(float zoom) {
        controller.setZoom(zoom);
    }

    /** The largest zoom factor of the open camera, 1 without zoom. */
    public int getMaxZoom() {
        return controller.getZoomScale();
    }

    /** Zoom given as a factor 1..maxZoom, set as its place in the camera's range. */
    public void applyZoom(float zoom, int maxZoom) {
        // For example, with maxZoom 5, factor 3 gives (3 - 1) / (5 - 1) = 0.5, and factor 1 gives
        // 0. A maxZoom of 1 or less always gives 0, which avoids dividing by zero. A factor above
        // maxZoom gives more than 1 and is passed on unclamped.
        setZoom(maxZoom <= 1 ? 0f : (zoom - 1) / (maxZoom - 1));
    }

    public int getFacing() {
        return controller.getFacing();
    }

    public void setFacing(int facing) {
        controller.setFacing(facing);
    }

    public int getCameraOrientation() {
        return controller.getCameraOrientation();
    }

    public void setFlash(int flash) {
        controller.setFlash(flash);
    }

    public void setPictureSize(Size size) {
        controller.setPictureSize(size);
    }

    public void setCameraId(String cameraId) {
        controller.setCameraId(cameraId);
    }

    public void setAspectRatio(AspectRatio ratio) {
        controller.setAspectRatio(ratio);
    }

    public AspectRatio getAspectRatio() {
        return controller.getAspectRatio();
    }

    public Set<AspectRatio> getSupportedAspectRatios() {
        return controller.getSupportedAspectRatios();
    }

    public List<Size> getSupportedPictureSizes(AspectRatio ratio) {
        SortedSet<Size> sizes = controller.getPictureSizes(ratio);
        // A null set from the controller becomes an empty list; otherwise the new list keeps the
        // set's sorted order.
        return sizes == null ? Collections.<Size>emptyList() : new ArrayList<>(sizes);
    }

    public List<Properties> getCameraIds() {
        return controller.getCameraList();
    }

    public void setExposureCompensation(float exposure) {
        controller.setExposureCompensation(exposure);
    }

    public void setAutoFocus(boolean autoFocus) {
        controller.setAutoFocus(autoFocus);
    }

    public void setWhiteBalance(int whiteBalance) {
        controller.setWhiteBalance(whiteBalance);
    }

    public void setLightSensor(boolean enabled) {
        controller.setLightSensing(enabled);
    }

    /** "high", "medium" or "low": the picture size picked when none is set. */
    public void setResolution(String resolution) {
        controller.setQuality(resolution);
    }

    /** Preview frames (with the rotation) reach the callbacks' orientation while on. */
    public void setScanning(boolean scanning) {
        controller.setScanning(scanning);
    }

    //=================================== Host ===================================

    @Override
    public void onCameraOpened(int zoomScale) {
        // Each callback gets the controller's zoom scale as its maxZoom.
        for (Callback callback : callbacks) {
            callback.onCameraReady(zoomScale);
        }
    }

    /**
     * Release is not forwarded to any callback.
     */
    @Override
    public void onCameraReleased() {
    }

    @Override
    public void onCameraError() {
        for (Callback callback : callbacks) {
            callback.onMountError();
        }
    }

    @Override
    public void notifyDarkChanged(boolean isVeryDark) {
        for (Callback callback : callbacks) {
            callback.onLightSensor(isVeryDark);
        }
    }

    @Override
    public void onPictureTaken(byte[] data, int rotation) {
        for (Callback callback : callbacks) {
            callback.onPictureTaken(data, rotation);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, int width, int height, int rotation) {
        // Only the rotation is forwarded. The frame's bytes and size are not passed on.
        for (Callback callback : callbacks) {
            callback.onOrientationChanged(rotation);
        }
    }

    @Override
    public void onRecordingStarted(String path, int videoOrientation, int deviceOrientation) {
        for (Callback callback : callbacks) {
            callback.onRecordingStart(path, videoOrientation, deviceOrientation);
        }
    }

    @Override
    public void onRecordingStopping() {
        // The stopping report maps to onRecordingEnd. The stopped report, handled below, maps to
        // onVideoRecorded.
        for (Callback callback : callbacks) {
            callback.onRecordingEnd();
        }
    }

    @Override
    public void onRecordingStopped(String path, int videoOrientation, int deviceOrientation) {
        // Only the path is forwarded; both orientations are not passed on.
        for (Callback callback : callbacks) {
            callback.onVideoRecorded(path);
        }
    }
}
