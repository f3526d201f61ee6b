/*
 * Implements the stop-record callback by ignoring both success and error, so scheduleAutoStop can
 * stop a recording with no caller to notify.
 */
package com.meituan.msi.api.component.camera.cameralmode;

import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.component.camera.CameraApi;
import com.meituan.msi.api.component.camera.cameralmode.param.StopRecordResp;

public final class NoopStopRecordCallback implements CameraApi.CameraCallback<StopRecordResp> {
    @Override
    public void onSuccess(final StopRecordResp data) {

    }

    @Override
    public void onError(final String msg, final ApiError error) {

    }
}
