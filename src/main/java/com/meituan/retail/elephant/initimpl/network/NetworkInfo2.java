package com.meituan.retail.elephant.initimpl.network;

import com.meituan.retail.android.report.trace.TraceStack;
import com.meituan.retail.core.android.base.uuid.UuidProvider;
import com.meituan.retail.core.android.network.ActivitySceneMapper;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;

/**
 * The common parameters the app adds to its requests and web pages, read when asked.
 */
public final class NetworkInfo2 {

    public String getUtmMedium() {
        return "android";
    }

    public String getUuid() {
        return AppInitManager.getInstance().getUuid();
    }

    /** The locally generated id, which exists even before a uuid is issued. */
    public String getXuuid() {
        return UuidProvider.getLocalId();
    }

    /** The city the device is located in. */
    public long getCityId() {
        return AppInitManager.getInstance().getLocateCityId();
    }

    /** The city the user chose. */
    public long getUci() {
        return AppInitManager.getInstance().getCityId();
    }

    public String getUtmTerm() {
        return AppInitManager.getInstance().getVersionName();
    }

    public String getVersionName() {
        return AppInitManager.getInstance().getVersionName();
    }

    /** The trace ids of the pages the user went through, as one chain. */
    public String getTraceIds() {
        return TraceStack.getInstance().getTraceIdChain();
    }

    public boolean isDebug() {
        return AppInitManager.getInstance().isDebug();
    }

    /** The activity scene mapped from the device's source id, or null when none maps. */
    public String getActivityScene() {
        return new ActivitySceneMapper().mapScene(AppInitManager.getInstance().getDeviceId());
    }
}
