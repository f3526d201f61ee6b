// Stand-in for the verification (Yoda) SDK's fingerprint plugin type, the maker's sign-in/verification service that is not rebuilt here.
package com.meituan.android.yoda.plugins;

/** Hands the device fingerprint to the verification SDK. */
public abstract class FingerprintPlugin {

    public abstract String requestfingerPrint();
}
