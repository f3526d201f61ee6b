package com.sankuai.waimai.alita.platform;

import com.sankuai.waimai.alita.bundle.checkupdate.AlitaCheckUpdateResponse;
import com.sankuai.waimai.alita.bundle.checkupdate.AlitaCheckUpdater;

/** How the platform hears the outcome of an update check. */
public interface PlatformCheckUpdateCallback extends AlitaCheckUpdater.UpdateCallback {
    void onUpdateForced(AlitaCheckUpdateResponse response);

    void onUpdateOptional(AlitaCheckUpdateResponse response);

    void onUpdateFailed(int errorCode);
}
