/*
 * Exposes CameraContext operations to the bridge. Each operation finds the CameraView bound to the
 * calling context and forwards the API name and parameter to it. The flash light and the scan
 * restart and stop operations go through callScanCameraApi; the rest go through
 * callNormalCameraApi. Each call passes a MsiContextCallback, so the view reports its result
 * straight back to the caller. Every bridge method is marked to run on the UI thread, and it
 * returns without forwarding when no CameraView is found.
 */
package com.meituan.msi.api.component.camera;

import android.view.View;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiApiPermission;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.component.camera.cameralmode.param.CheckIfVideoIsValidParam;
import com.meituan.msi.api.component.camera.cameralmode.param.GetAvailablePictureSizeeResponse;
import com.meituan.msi.api.component.camera.cameralmode.param.GetCameraIdsResponse;
import com.meituan.msi.api.component.camera.cameralmode.param.GetSupportedRatiosResp;
import com.meituan.msi.api.component.camera.cameralmode.param.SetZoomParam;
import com.meituan.msi.api.component.camera.cameralmode.param.StartRecordParam;
import com.meituan.msi.api.component.camera.cameralmode.param.StartRecordResp;
import com.meituan.msi.api.component.camera.cameralmode.param.StopRecordParam;
import com.meituan.msi.api.component.camera.cameralmode.param.StopRecordResp;
import com.meituan.msi.api.component.camera.cameralmode.param.TakePhotoParam;
import com.meituan.msi.api.component.camera.cameralmode.param.TakePhotoResponse;
import com.meituan.msi.api.component.camera.scanmode.FlashLightResp;
import com.meituan.msi.bean.MsiContext;

public class CameraApi implements IMsiApi {

    /**
     * Success-or-error contract for camera results; onError carries both a message and an
     * ApiError.
     */
    public interface CameraCallback<T> {
        void onSuccess(T data);
        void onError(String errMsg, ApiError apiError);
    }


    /**
     * A view that is not a CameraView reports client error 56995 and yields null. A null view also
     * yields null, but sends no error, so callers just return.
     */
    public final CameraView findCameraView(final MsiContext context) {
        final View view = context.findView();
        if (view != null) {
            if (!(view instanceof CameraView)) {
                context.onError("view is not CameraView bug " + String.valueOf(view.getClass()), ApiError.clientError(56995));
                return null;
            }
        }
        return (CameraView) view;
    }

    @MsiApiMethod(name = "CameraContext.flashLight", onUiThread = true, response = FlashLightResp.class)
    public void flashLight(MsiContext context) {
        CameraView cameraView = findCameraView(context);
        if (cameraView == null) {
            return;
        }
        // Flash light takes the scan-mode path and passes no parameters.
        cameraView.callScanCameraApi("CameraContext.flashLight", null, new MsiContextCallback(context));
    }

    @MsiApiMethod(name = "CameraContext.takePhoto", onUiThread = true, request = TakePhotoParam.class, response = TakePhotoResponse.class)
    public void takePhoto(TakePhotoParam param, MsiContext context) {
        CameraView cameraView = findCameraView(context);
        if (cameraView == null) {
            return;
        }
        cameraView.callNormalCameraApi("CameraContext.takePhoto", param, new MsiContextCallback(context));
    }

    /**
     * Declares the Microphone permission for this API, on top of whatever the component itself
     * needs.
     */
    @MsiApiMethod(name = "CameraContext.startRecord", onUiThread = true, request = StartRecordParam.class, response = StartRecordResp.class)
    @MsiApiPermission(apiPermissions = "Microphone")
    public void startRecord(StartRecordParam param, MsiContext context) {
        // Defaults recording quality to 6 when the caller omits it. param._mt must be present, or
        // this dereference throws before the view lookup.
        if (param._mt.quality == null) {
            param._mt.quality = 6;
        }

        CameraView cameraView = findCameraView(context);
        if (cameraView == null) {
            return;
        }
        cameraView.callNormalCameraApi("CameraContext.startRecord", param, new MsiContextCallback(context));
    }

    @MsiApiMethod(name = "CameraContext.stopRecord", onUiThread = true, request = StopRecordParam.class, response = StopRecordResp.class)
    public void stopRecord(StopRecordParam param, MsiContext context) {
        CameraView cameraView = findCameraView(context);
        if (cameraView == null) {
            return;
        }
        cameraView.callNormalCameraApi("CameraContext.stopRecord", param, new MsiContextCallback(context));
    }

    /**
     * No response type is declared, so whatever the view returns goes back to the caller unshaped.
     */
    @MsiApiMethod(name = "CameraContext.setZoom", onUiThread = true, request = SetZoomParam.class)
    public void setZoom(SetZoomParam param, MsiContext context) {
        CameraView cameraView = findCameraView(context);
        if (cameraView == null) {
            return;
        }
        cameraView.callNormalCameraApi("CameraContext.setZoom", param, new MsiContextCallback(context));
    }

    @MsiApiMethod(name = "CameraContext.getAvailablePictureSizes", onUiThread = true, response = GetAvailablePictureSizeeResponse.class)
    public void getAvailablePictureSizes(MsiContext context) {
        CameraView cameraView = findCameraView(context);
        if (cameraView == null) {
            return;
        }
        cameraView.callNormalCameraApi("CameraContext.getAvailablePictureSizes", null, new MsiContextCallback(context));
    }

    /**
     * No response type is declared; the result shape comes entirely from the view's callback.
     */
    @MsiApiMethod(name = "CameraContext.hasTorch", onUiThread = true)
    public void hasTorch(MsiContext context) {
        CameraView cameraView = findCameraView(context);
        if (cameraView == null) {
            return;
        }
        cameraView.callNormalCameraApi("CameraContext.hasTorch", null, new MsiContextCallback(context));
    }

    @MsiApiMethod(name = "CameraContext.getSupportedRatios", onUiThread = true, response = GetSupportedRatiosResp.class)
    public void getSupportedRatios(MsiContext context) {
        CameraView cameraView = findCameraView(context);
        if (cameraView == null) {
            return;
        }
        cameraView.callNormalCameraApi("CameraContext.getSupportedRatios", null, new MsiContextCallback(context));
    }

    @MsiApiMethod(name = "CameraContext.getCameraIds", onUiThread = true, response = GetCameraIdsResponse.class)
    public void getCameraIds(MsiContext context) {
        CameraView cameraView = findCameraView(context);
        if (cameraView == null) {
            return;
        }
        cameraView.callNormalCameraApi("CameraContext.getCameraIds", null, new MsiContextCallback(context));
    }

    /**
     * The bridge name and the Java name differ: restartScanCamera is handled here on the scan-mode
     * path.
     */
    @MsiApiMethod(name = "CameraContext.restartScanCamera", onUiThread = true)
    public void resumeScanPreview(MsiContext context) {

        CameraView cameraView = findCameraView(context);
        if (cameraView == null) {
            return;
        }
        cameraView.callScanCameraApi("CameraContext.restartScanCamera", null, new MsiContextCallback(context));
    }

    /**
     * The bridge name stopScanCamera maps to pauseScanPreview and goes through the scan-mode path.
     */
    @MsiApiMethod(name = "CameraContext.stopScanCamera", onUiThread = true)
    public void pauseScanPreview(MsiContext context) {

        CameraView cameraView = findCameraView(context);
        if (cameraView == null) {
            return;
        }
        cameraView.callScanCameraApi("CameraContext.stopScanCamera", null, new MsiContextCallback(context));
    }

    @MsiApiMethod(name = "CameraContext.restartScan", onUiThread = true)
    public void restartScan(MsiContext context) {

        CameraView cameraView = findCameraView(context);
        if (cameraView == null) {
            return;
        }
        cameraView.callScanCameraApi("CameraContext.restartScan", null, new MsiContextCallback(context));
    }

    @MsiApiMethod(name = "CameraContext.resumePreview", onUiThread = true)
    public void resumePreview(MsiContext context) {
        CameraView cameraView = findCameraView(context);
        if (cameraView == null) {
            return;
        }
        cameraView.callNormalCameraApi("CameraContext.resumePreview", null, new MsiContextCallback(context));

        // Unlike the other forwarders, this also reports success right after forwarding, without
        // waiting for the view's callback.
        context.onSuccess(null);
    }

    @MsiApiMethod(name = "CameraContext.pausePreview", onUiThread = true)
    public void pausePreview(MsiContext context) {
        CameraView cameraView = findCameraView(context);
        if (cameraView == null) {
            return;
        }

        cameraView.callNormalCameraApi("CameraContext.pausePreview", null, new MsiContextCallback(context));
        // As with resumePreview, success is sent straight away in addition to the forwarded
        // callback.
        context.onSuccess(null);
    }

    @MsiApiMethod(name = "CameraContext.checkIfVideoIsValid", onUiThread = true, request = CheckIfVideoIsValidParam.class)
    public void checkIfVideoIsValid(CheckIfVideoIsValidParam param, MsiContext context) {
        CameraView cameraView = findCameraView(context);
        if (cameraView == null) {
            return;
        }

        cameraView.callNormalCameraApi("CameraContext.checkIfVideoIsValid", param, new MsiContextCallback(context));

    }
}
