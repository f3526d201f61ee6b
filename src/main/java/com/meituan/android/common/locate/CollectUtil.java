/*
 * Implements ICollectUtil for the location collector by forwarding each call to this module's
 * providers. These cover cached wifi scans, connection state and wifi ages, user and device ids,
 * the auth key, the wifi-strategy and IoT switches, and the collector URL. Lookups that need a
 * Context take it from ContextProvider rather than from a parameter. The exception is
 * getConnectionInfo, which passes on the caller's manager and context. Nothing is stored in this
 * class; every call reads the providers' current state.
 */
package com.meituan.android.common.locate;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import com.meituan.android.common.locate.cache.IOTInstance;
import com.meituan.android.common.locate.provider.ApplicationInfos;
import com.meituan.android.common.locate.provider.ContextProvider;
import com.meituan.android.common.locate.provider.RegionProvider;
import com.meituan.android.common.locate.provider.WifiInfoProvider;
import com.meituan.android.common.locate.reporter.WifiConfig;
import com.meituan.android.common.locate.util.WifiUtils;
import com.meituan.android.common.locate.wifi.CurrentWifiData;
import com.meituan.android.common.locate.wifi.MtScanResultInfo;
import com.meituan.android.privacy.interfaces.MtWifiManager;
import com.sankuai.meituan.location.core.collect.ICollectUtil;

import java.util.ArrayList;
import java.util.List;

public class CollectUtil implements ICollectUtil {
    @Override
    public List<ScanResult> getCacheSortedResult() {
        MtScanResultInfo infos = WifiInfoProvider.getSingleton(ContextProvider.getContext()).getCacheSortedResult();
        // A missing cached scan becomes a new, empty ArrayList rather than null.
        if (infos != null) {
            return infos.getScanResults();
        }
        return new ArrayList<>();
    }

    @Override
    public String getUserid() {
        return ApplicationInfos.getUserid();
    }

    @Override
    public String getUseridNoChannel() {
        return ApplicationInfos.getUseridNoChannel();
    }

    @Override
    public String getUUID() {
        return ApplicationInfos.getUuid();
    }

    @Override
    public String getUUIDNoChannel() {
        return ApplicationInfos.getUuidWithoutChannel();
    }

    @Override
    public String getAppAuthkey() {
        return ApplicationInfos.getAppAuthkey();
    }

    @Override
    public WifiInfo getConnectionInfo(MtWifiManager manager, Context context) {
        return WifiUtils.getConnectionInfo(manager, context);
    }

    @Override
    public boolean useNewWifiStrategy() {
        // Looked up through WifiConfig on every call; this class caches no copy of the flag.
        return WifiConfig.getInstance(ContextProvider.getContext()).isNewWifiStrategy();
    }

    @Override
    public boolean isEnableIOTModel() {
        return IOTInstance.isIOTModel();
    }

    @Override
    public long getWifiAge(String name) {
        return CurrentWifiData.getInstance().getWifiAge(name);
    }

    @Override
    public boolean haveConnectedInfo() {
        // Reports the provider's own connected-info flag instead of querying the wifi manager
        // directly.
        return WifiInfoProvider.getSingleton(ContextProvider.getContext()).isHaveConnectedInfo();
    }

    @Override
    public String getCollectUrl() {
        return RegionProvider.getInstance().getCollectorUrl();
    }
}
