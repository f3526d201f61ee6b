package com.meituan.android.edfu.edfucamera.cameraview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.meituan.android.edfu.camerainterface.camera.AspectRatio;
import com.meituan.android.edfu.camerainterface.camera.Size;
import com.meituan.android.edfu.camerainterface.cameraDevice.BaseCameraDevice;
import com.meituan.android.edfu.edfucamera.argorithm.RawImageProcessor;
import com.meituan.android.edfu.edfupreviewer.api.PreviewApi;
import com.meituan.android.edfu.edfupreviewer.surface.PreviewSurface;

/**
 * Stand-in for the edfu camera SDK's camera view (a camera device, not rebuilt here): a frame
 * layout holding the previewer that createPreview makes. It keeps its settings; no camera opens,
 * so no frame reaches the data processor.
 */
public class EdfuCameraView extends FrameLayout {
    public final BaseCameraDevice cameraController = new BaseCameraDevice();
    public PreviewApi previewer;
    public Size previewSize;
    public AspectRatio aspectRatio = AspectRatio.DEFAULT;
    public RawImageProcessor dataProcessor;
    public String privacyToken;
    public int flash;
    public int facing;
    public boolean adjustViewBounds;
    public boolean previewStarted;

    public EdfuCameraView(Context context) {
        this(context, null);
    }

    public EdfuCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EdfuCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PreviewApi createPreview(Context context) {
        return createPreviewer(context);
    }

    public PreviewApi createPreviewer(Context context) {
        return new PreviewSurface(context);
    }

    public void init() {
        if (previewer == null) {
            previewer = createPreview(getContext());
            addView(previewer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public PreviewApi getPreviewer() {
        return previewer;
    }

    public BaseCameraDevice getCameraController() {
        return cameraController;
    }

    public void setPrivacyToken(String token) {
        privacyToken = token;
    }

    public void setFlash(int flash) {
        this.flash = flash;
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public int getFacing() {
        return facing;
    }

    public void setAdjustViewBounds(boolean adjust) {
        adjustViewBounds = adjust;
    }

    public void setAspectRatio(AspectRatio ratio) {
        aspectRatio = ratio;
    }

    public Size getPreviewSize() {
        return previewSize;
    }

    public void setPreviewSize(Size size) {
        previewSize = size;
    }

    public void setCameraDataProcessor(RawImageProcessor processor) {
        dataProcessor = processor;
    }

    public void start() {
        cameraController.open();
        previewStarted = cameraController.opened;
    }

    public void startPreview() {
        start();
    }

    public void stop() {
        previewStarted = false;
    }

    public void stopPreview() {
        stop();
    }

    public boolean getPreviewStart() {
        return previewStarted;
    }

    public void closeCamera() {
        stop();
    }

    public void release() {
        stop();
        if (dataProcessor != null) {
            dataProcessor.onDestroy();
            dataProcessor = null;
        }
    }
}
