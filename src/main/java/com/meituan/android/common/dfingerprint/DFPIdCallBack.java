package com.meituan.android.common.dfingerprint;

/** Receives the device fingerprint id (with its expiry time), or why there is none. */
public interface DFPIdCallBack {
    void onSuccess(String dfpId, long expireTime, String msg);

    void onFailed(int errorCode, String msg);
}
