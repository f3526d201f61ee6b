/*
 * Answers getPipInfo with whether the device supports picture-in-picture and whether the current
 * Activity is in that mode.
 */
package com.meituan.msi.api.pip;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;

public class PipApi implements IMsiApi {

    @MsiApiMethod(name = "getPipInfo", response = PipInfoResponse.class)
    public void getPipInfo(MsiContext context) {
        PipInfoResponse response = new PipInfoResponse();
        Context applicationContext = MsiEnvironment.getContext();
        response.supportPip = false;
        // The picture-in-picture feature and isInPictureInPictureMode exist only from Android 8.0
        // (API 26), so older devices report no support.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            response.supportPip = applicationContext.getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_PICTURE_IN_PICTURE);
        }
        response.isPipActive = false;
        // Without support there is no mode to query, so isPipActive stays false and no Activity is
        // needed.
        if (!response.supportPip) {
            context.onSuccess(response);
            return;
        }
        // 是否是画中画模式
        Activity activity = context.getActivity();
        // Support is known here but the mode can't be read, so the call fails with system error
        // 58999.
        if (activity == null) {
            context.onError("无法获取当前Activity", ApiError.systemError(58999));
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            response.isPipActive = activity.isInPictureInPictureMode();
        }
        context.onSuccess(response);
    }
}
