/*
 * Shows the system biometric prompt for "startBiometricAuthentication" on the UI thread. The
 * result is handed to BiometricAuthCallback, which reports to the same MsiContext. The guards run
 * first: an API level below Q, or a missing or finishing activity, ends with an error before any
 * prompt is built. Any exception while building or launching the prompt is reported as client
 * error 57998, so each call ends in exactly one outcome from here or from the callback.
 */
package com.meituan.msi.api.biometric;

import android.app.Activity;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;

public class BiometricAuthenticationApi implements IMsiApi {

    @MsiApiMethod(name = "startBiometricAuthentication", request = BiometricAuthParam.class, onUiThread = true)
    public void startBiometricAuthentication(BiometricAuthParam param, MsiContext context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            context.onError("biometric authentication requires Android 10+", ApiError.clientError(57896));
            return;
        }

        Activity activity = context.getActivity();
        if(activity == null || activity.isFinishing()) {
            context.onError("activity is invalid", ApiError.clientError(58999));
            return;
        }

        // A null or empty authContent falls back to the built-in title.
        String title = param.authContent == null || param.authContent.isEmpty() ?
                "请完成身份验证" : param.authContent;

        try {
            // BiometricPrompt.Builder：构造生物认证弹窗
            // setAllowedAuthenticators：设置认证类型,允许生物识别或设备凭据认证
            // setAllowedAuthenticators：设置了这个就不用设置setDeviceCredentialAllowed
            BiometricPrompt.Builder builder = new BiometricPrompt.Builder(activity)
                    .setTitle(title);
            // setAllowedAuthenticators exists only from API 30, so Q devices use the older
            // device-credential flag instead.
            if (Build.VERSION.SDK_INT   >= Build.VERSION_CODES.R) {
                builder.setAllowedAuthenticators(
                        BiometricManager.Authenticators.BIOMETRIC_STRONG |
                                BiometricManager.Authenticators.DEVICE_CREDENTIAL |
                                BiometricManager.Authenticators.BIOMETRIC_WEAK);
            } else {
                builder.setDeviceCredentialAllowed(true);
            }
            BiometricPrompt prompt = builder.build();

            // The CancellationSignal is not stored, so nothing here can cancel the prompt.
            // Callbacks run on the activity's main executor.
            prompt.authenticate(new CancellationSignal(), activity.getMainExecutor(),
                    new BiometricAuthCallback(this, context));
        } catch (Exception e) {
            context.onError("biometric prompt launch failed: " + e.getMessage(),
                    ApiError.clientError(57998));
        }
    }
}
