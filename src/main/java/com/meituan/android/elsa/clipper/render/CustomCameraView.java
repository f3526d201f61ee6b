/*
 * Camera view that supplies one CameraSurfacePreviewer and sizes its view to the measured bounds
 * unless ratio locking is on. Once the camera opens, it sets preview rotation and mirroring from
 * the camera facing.
 */
package com.meituan.android.elsa.clipper.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.k;

import com.meituan.android.edfu.camerainterface.camera.Size;
import com.meituan.android.edfu.edfucamera.cameraview.EdfuCameraView;
import com.meituan.android.edfu.edfupreviewer.api.PreviewApi;

public class CustomCameraView extends EdfuCameraView {
    public boolean lockToRatio = false;
    public CameraSurfacePreviewer previewer;

    public CustomCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Created on the first call and reused afterwards.
     */
    @Override
    public final PreviewApi createPreviewer(Context context) {
        if (previewer == null) {
            previewer = new CameraSurfacePreviewer(context);
        }
        return previewer;
    }

    /**
     * With lockToRatio false, the previewer view is re-measured to exactly this view's size after
     * the superclass pass.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!lockToRatio) {
            // 计算预览区域的宽高
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            getPreviewer().getView().measure(
                    View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        }
    }

    /**
     * Posts k only when the value changes, so repeated calls with the same value do nothing.
     */
    public void setLockToRatio(boolean lockToRatio) {
        if (this.lockToRatio != lockToRatio) {
            this.post(new k(this, 1));
            this.lockToRatio = lockToRatio;
        }
    }

    /**
     * Facing 1 gives rotation 90 with mirroring. Any other value gives 270 without it.
     */
    @Override
    public final void onCameraOpened(Object object, Size size) {
        super.onCameraOpened(object, size);

        // 根据摄像头朝向设置预览旋转角度和镜像
        ((CameraPreviewControl) getPreviewer()).setCameraRotation(
                getCameraController().getCameraFacing() == 1 ? 90 : 270);
        ((CameraPreviewControl) getPreviewer()).setFlip(
                getCameraController().getCameraFacing() == 1);
    }
}
