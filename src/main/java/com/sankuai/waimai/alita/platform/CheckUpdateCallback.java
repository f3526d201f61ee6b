/*
 * Forwards the outcome of a bundle update check to BundleManager. Forced and optional responses
 * differ only in the boolean flag passed, and both first set AlitaEngine.checkUpdateState to 1.
 */
package com.sankuai.waimai.alita.platform;

import com.sankuai.waimai.alita.bundle.BundleManager;
import com.sankuai.waimai.alita.bundle.checkupdate.AlitaCheckUpdateResponse;
import com.sankuai.waimai.alita.bundle.checkupdate.AlitaCheckUpdater;

/**
 * bundle更新回调
 */
public final class CheckUpdateCallback implements PlatformCheckUpdateCallback {
    public CheckUpdateCallback() {
    }

    public final void onUpdateForced(AlitaCheckUpdateResponse alitaCheckUpdateResponse) {
        AlitaEngine.checkUpdateState.setState(1);
        BundleManager.getInstance().handleCheckUpdateResponse(alitaCheckUpdateResponse, true);
    }

    public final void onUpdateOptional(AlitaCheckUpdateResponse alitaCheckUpdateResponse) {
        AlitaEngine.checkUpdateState.setState(1);
        BundleManager.getInstance().handleCheckUpdateResponse(alitaCheckUpdateResponse, false);
    }

    public final void onUpdateFailed(int errorCode) {
        // Failure leaves checkUpdateState unchanged and passes only the error code.
        BundleManager.getInstance().handleCheckUpdateFailed(errorCode);
    }
}
