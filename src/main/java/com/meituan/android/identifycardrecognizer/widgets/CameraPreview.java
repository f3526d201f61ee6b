/*
 * A SurfaceView that shows a camera preview through a CameraController and ties the other widgets
 * together. Taps run auto focus through AutoFocusClickListener. Each surface change installs a
 * one-shot PreviewFrameCallback and a frame buffer sized for NV21. The previewing flag is set in
 * surfaceChanged, cleared in surfaceDestroyed, and gates tap-to-focus. setAspectRatio makes
 * onMeasure keep the height in proportion to the measured width.
 */
package com.meituan.android.identifycardrecognizer.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.meituan.android.privacy.interfaces.CameraController;

/**
 * 相机预览类
 */
@SuppressLint("ViewConstructor")
public final class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Receives focus and colour results, and callers cast it to CameraFragmentCallback. Null turns
     * off reporting.
     */
    public final CameraPreviewListener listener;
    /**
     * Sizes the frame buffer in surfaceChanged. If it is null, the resulting exception is logged
     * and previewing stays false.
     */
    public Camera.Size previewSize;
    public final CameraController camera;
    public final SurfaceHolder holder;

    public static final int DEFAULT_TYPE;

    static {
        DEFAULT_TYPE = 0;
    }

    /**
     * True only after every call in surfaceChanged succeeded, until surfaceDestroyed.
     * AutoFocusClickListener focuses only while it is set.
     */
    public boolean previewing;

    // 预览大小
    public int ratioWidth = 0;
    public int ratioHeight = 0;

    public CameraPreview(Context context, CameraController camera, Camera.Size s, CameraPreviewListener listener) {
        super(context);
        this.listener = listener;
        previewSize = s;
        this.camera = camera;
        this.holder = getHolder();

        // 注册surface回调
        holder.addCallback(this);
        // 设置SurfaceHolder的类型
        holder.setType(3);

        // 注册点击事件
        setOnClickListener(new AutoFocusClickListener(this, 0));
    }

    // 设置相机预览大小
    public final void setAspectRatio(int width, int height) {
        // A zero for either side turns the ratio off in onMeasure. Negative values are rejected
        // here.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        this.ratioWidth = width;
        this.ratioHeight = height;
        requestLayout();
    }

    // 测量
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获取测量的长宽
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Example: a ratio of 3 by 4 with a measured width of 1080 gives a height of 4*1080/3 =
        // 1440. The height spec is ignored in this branch.
        if (0 != this.ratioWidth && 0 != this.ratioHeight) {
            // 对长宽进行调整
            setMeasuredDimension(width, this.ratioHeight * width / this.ratioWidth);
        } else {
            setMeasuredDimension(width, height);
        }
    }

    // SurfaceHolder.Callback
    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (this.holder.getSurface() == null) {
            return;
        }

        // 取消预览回调
        try {
            // Clears an earlier one-shot callback before a new one is set. A failure here is only
            // logged and does not stop the setup below.
            camera.setOneShotPreviewCallback(null);
            camera.unlock();
        } catch (Exception e) {
            com.alipay.sdk.m.j.b_2.m0("CameraPreview_surfaceChanged_setPreviewCallbackWithBuffer", e.getMessage());
        }

        try {
            // 设置预览回调
            camera.setOneShotPreviewCallback(new PreviewFrameCallback(this));
            camera.setPreviewDisplay(this.holder);
            // 设置预览缓冲区
            camera.addCallbackBuffer(new byte[(previewSize.width * previewSize.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21)) / 8]);
            camera.cancelAutoFocus();
            // Set only after all calls above succeed, so any exception leaves focus-on-tap
            // disabled.
            previewing = true;
            camera.lock();
        } catch (Exception e) {
            com.alipay.sdk.m.j.b_2.m0("CameraPreview_surfaceChanged_setPreviewCallbackWithBuffer", e.getMessage());
        }
    }

    // SurfaceHolder.Callback
    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.cancelAutoFocus();
        } catch (Throwable e) {
            com.alipay.sdk.m.j.b_2.m0("CameraPreview_surfaceCreated", e.getMessage());
        }
    }

    // SurfaceHolder.Callback
    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        previewing = false;
        camera.setPreviewCallback(null);
        // Unregistering stops any later surface callbacks for this view.
        this.holder.removeCallback(this);
    }

    public final boolean isPreviewing() {
        return previewing;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Has no methods. Code that uses it casts it to CameraFragmentCallback.
     */
    public interface CameraPreviewListener {

    }
}
