/*
 * Turns BiometricPrompt callbacks into one MsiContext outcome. Success calls onSuccess(null). An
 * error maps the platform error code to a client error code and reports it with the platform
 * message. A single unrecognised attempt reports nothing, so the caller keeps waiting for a later
 * success or error.
 */
package com.meituan.msi.api.biometric;

import android.hardware.biometrics.BiometricPrompt;

import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.MsiContext;

import java.util.Objects;

public final class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {
    public final BiometricAuthenticationApi authApi;
    public final MsiContext msiContext;

    public BiometricAuthCallback(BiometricAuthenticationApi authApi, MsiContext msiContext) {
        this.authApi = authApi;
        this.msiContext = msiContext;
    }

    @Override
    public final void onAuthenticationError(int errorCode, CharSequence errString) {
        // Throws NullPointerException before anything is reported if the callback was built with a
        // null api.
        Objects.requireNonNull(this.authApi);
        MsiContext msiContext = this.msiContext;
        // The code follows the platform text with no space, for example "..., authCode7".
        String message = errString.toString() + ", authCode" + errorCode;
        int i = 57896;
        // Codes 1 and 12 keep 57896. Codes 3, 5, 10 and 13 give 10001, codes 7 and 9 give 10004,
        // and codes 11 and 14 give 10003. Any other code, such as 2, gives 20001.
        switch (errorCode) {
            case 1:
            case 12:
                break;
            case 3:
            case 5:
            case 10:
            case 13:
                i = 10001;
                break;
            case 7:
            case 9:
                i = 10004;
                break;
            case 11:
            case 14:
                i = 10003;
                break;
            default:
                i = 20001;
                break;
        }
        msiContext.onError(message, ApiError.clientError(i));
    }

    @Override
    public final void onAuthenticationFailed() {

    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        this.msiContext.onSuccess(null);
    }
}
