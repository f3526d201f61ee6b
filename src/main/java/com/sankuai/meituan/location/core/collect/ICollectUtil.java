package com.sankuai.meituan.location.core.collect;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import com.meituan.android.privacy.interfaces.MtWifiManager;

import java.util.List;

/**
 * What the location core's data collector asks of the host's locate module: the wifi it sees, the
 * ids it reports under and where it uploads. The host registers its implementation with the
 * ServiceLoader under "locate.collectUtil".
 */
public interface ICollectUtil {
    List<ScanResult> getCacheSortedResult();

    String getUserid();

    String getUseridNoChannel();

    String getUUID();

    String getUUIDNoChannel();

    String getAppAuthkey();

    WifiInfo getConnectionInfo(MtWifiManager manager, Context context);

    boolean useNewWifiStrategy();

    boolean isEnableIOTModel();

    long getWifiAge(String name);

    boolean haveConnectedInfo();

    String getCollectUrl();
}
