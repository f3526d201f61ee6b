package com.meituan.android.common.dfingerprint;

import com.meituan.android.common.mtguard.MTGuard;

/** Gets the device fingerprint id from the guard, once unless asked again. */
public final class DFPManager {
    private final DFPInfoProvider provider;
    private volatile String dfpId;
    private volatile boolean fetching;

    public DFPManager(DFPInfoProvider provider) {
        this.provider = provider;
    }

    /** Asks the guard for the id; a known id is kept unless force asks for a new one. */
    public void fetchDfpId(boolean force) {
        if (fetching || (!force && dfpId != null)) {
            return;
        }
        fetching = true;
        MTGuard.deviceFingerprintID(provider, new DFPIdCallBack() {
            @Override
            public void onSuccess(String id, long expireTime, String msg) {
                dfpId = id;
                fetching = false;
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                fetching = false;
            }
        });
    }

    public String getDfpId() {
        return dfpId;
    }
}
