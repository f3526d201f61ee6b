/*
 * Camera-mode operations that CameraView.callNormalCameraApi dispatches by API name. Each one
 * reports its result or error through the CameraApi.CameraCallback it receives.
 */
package com.meituan.msi.api.component.camera;

import com.meituan.msi.api.component.camera.cameralmode.param.CheckIfVideoIsValidParam;
import com.meituan.msi.api.component.camera.cameralmode.param.SetZoomParam;
import com.meituan.msi.api.component.camera.cameralmode.param.StartRecordParam;
import com.meituan.msi.api.component.camera.cameralmode.param.StartRecordResp;
import com.meituan.msi.api.component.camera.cameralmode.param.StopRecordParam;
import com.meituan.msi.api.component.camera.cameralmode.param.StopRecordResp;
import com.meituan.msi.api.component.camera.cameralmode.param.TakePhotoParam;
import com.meituan.msi.api.component.camera.cameralmode.param.TakePhotoResponse;

public interface NormalCameraMode {
    void setZoom2(final SetZoomParam param, CameraApi.CameraCallback callback);

    /**
     * Deprecated, but still reachable by name through CameraView.callNormalCameraApi.
     */
    @Deprecated
    void getCameraIds2(CameraApi.CameraCallback callback);

    @Deprecated
    void getAvailablePictureSizes(CameraApi.CameraCallback callback);

    @Deprecated
    void getSupportedRatios(CameraApi.CameraCallback callback);

    /**
     * Takes no parameter; only the callback reports the outcome.
     */
    void pausePreview(CameraApi.CameraCallback callback);

    void resumePreview(CameraApi.CameraCallback callback);

    /**
     * CameraView reaches this and the two record methods through raw casts, so implementations
     * must send responses of the declared types.
     */
    void takePhoto(final TakePhotoParam param, CameraApi.CameraCallback<TakePhotoResponse> callback);

    void startRecord(final StartRecordParam param, CameraApi.CameraCallback<StartRecordResp> callback);

    void stopRecord(final StopRecordParam params, CameraApi.CameraCallback<StopRecordResp> callback);

    @Deprecated
    void hasTorch(CameraApi.CameraCallback callback);

    void checkIfVideoIsValid(CheckIfVideoIsValidParam param, CameraApi.CameraCallback callback);
}
