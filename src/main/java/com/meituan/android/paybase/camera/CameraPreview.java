package com.meituan.android.paybase.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The card scan page's preview: the camera draws on this surface, which is as wide as the scan
 * area and as high as the preview's aspect asks (the preview turns 90 degrees for portrait).
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private final Camera camera;
    private final int previewWidth;

    public CameraPreview(Context context, Camera camera, int previewWidth) {
        super(context);
        this.camera = camera;
        this.previewWidth = previewWidth;
        getHolder().addCallback(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (previewWidth > 0 && size != null && size.height > 0) {
            setMeasuredDimension(previewWidth, previewWidth * size.width / size.height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException | RuntimeException e) {
            // the camera was released before its surface came
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
