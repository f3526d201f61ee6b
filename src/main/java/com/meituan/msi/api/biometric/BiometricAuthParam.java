package com.meituan.msi.api.biometric;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Parameter of startBiometricAuthentication: the text shown in the prompt.
 */
@MsiSupport
public class BiometricAuthParam {
    public String authContent;
}
