// Plain stand-in for the settings interface of the titans offline-package engine (not rebuilt here): what the app tells it to fetch packages with.
package com.dianping.titans.offline;

import com.sankuai.meituan.retrofit2.raw.RawCall;

public interface OfflineInitConfig {

    String getAppId();

    boolean isDebug();

    RawCall.RawCallFactory getCallFactory();

    int getCatId();

    String getChannel();

    String getCityId();

    String getUUID();

    String getUserId();
}
