/*
 * Handles view clicks by dispatching on an integer type. Type 0 treats the target as a
 * CameraPreview and asks the camera for a single auto focus, with a CameraAutoFocusCallback that
 * reports the result. Any other type passes the click to PayBaseCameraFragment.handleClick, with
 * the target cast to that fragment.
 */
package com.meituan.android.identifycardrecognizer.widgets;

import android.hardware.Camera;
import android.view.View;

import com.meituan.android.ocr.PayBaseCameraFragment;

public final class AutoFocusClickListener implements View.OnClickListener {

    public final int type;

    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (type) {

        case 0: {
            CameraPreview preview = (CameraPreview) target;
            Camera.Parameters parameters;
            try {
                // Any exception from reading the parameters is logged and the click is dropped, so
                // no focus request is made.
                parameters = preview.camera.getParameters();
            } catch (Exception e) {
                com.alipay.sdk.m.j.b_2.m0("CameraPreview_autoFocus_mCamera.getParameters", e.getMessage());
                return;
            }
            // 预览中且支持自动对焦时才进行对焦
            if (preview.previewing && parameters.getSupportedFocusModes().contains("auto")) {
                try {
                    preview.camera.autoFocus(new CameraAutoFocusCallback(preview));
                } catch (Exception e) {
                    com.alipay.sdk.m.j.b_2.m0("CameraPreview_autoFocus_isPreview && isAutoFocusSupported(parameters)",
                            e.getMessage());
                }
            }
            break;
        }

        default:
            // The cast throws if the target is not a PayBaseCameraFragment. Only create builds
            // non-zero instances from a fragment.
            PayBaseCameraFragment.handleClick((PayBaseCameraFragment) target);
            break;
        }
    }

    public AutoFocusClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    /**
     * Uses type 1, but any value other than 0 reaches the same default branch.
     */
    public static View.OnClickListener create(PayBaseCameraFragment target) {
        return new AutoFocusClickListener(target, 1);
    }
}
