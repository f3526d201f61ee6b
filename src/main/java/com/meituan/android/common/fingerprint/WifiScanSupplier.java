/*
 * Returns up to three Wi-Fi networks from the latest scan as SSID and BSSID pairs, ordered by
 * WifiScanLevelComparator. The list is stored in the static FingerprintConfig2.cache, which the
 * shared cache check consults before any new scan.
 */
package com.meituan.android.common.fingerprint;

import android.content.Context;
import android.net.wifi.ScanResult;

import com.meituan.android.common.fingerprint.info.Perf;
import com.meituan.android.common.fingerprint.info.WifiMacInfo;
import com.meituan.android.common.fingerprint.utils.PermissionUtils;
import com.meituan.android.common.fingerprint.utils.ValueSupplier;
import com.meituan.android.privacy.interfaces.Privacy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WifiScanSupplier implements ValueSupplier {
    public final FingerprintConfig2 host;

    public WifiScanSupplier(FingerprintConfig2 host) {
        this.host = host;
    }

    @Override
    public Object get() {
        ArrayList<WifiMacInfo> list = new ArrayList<>();
        List result = list;
        try {
            // a cached scan result is reused
            if (FingerprintConfig2.cache.getWifiMacInfos() == null) {
                Context context = host.context;
                List scanResults = new ArrayList<>();
                if (context != null) {
                    // Without scan permission, the denial is recorded under key A17 and the scan
                    // list stays empty.
                    if (!PermissionUtils.isWifiScanAllowed(host.context)) {
                        Perf.permission_map.put("A17", Boolean.FALSE);
                    } else {
                        List<ScanResult> results = Privacy.createWifiManager(context, "Android-OWL").getScanResults();
                        if (results != null) {
                            scanResults = results;
                        }
                    }
                }
                // An empty scan caches nothing, so the next call scans again. Five results keep
                // the first three after sorting; two results keep both.
                if (scanResults.size() > 0) {
                    Collections.sort(scanResults, WifiScanLevelComparator.INSTANCE);
                    // only the first three sorted entries are kept
                    for (int i = 0; i < 3 && i < scanResults.size(); i++) {
                        list.add(new WifiMacInfo(((ScanResult) scanResults.get(i)).SSID,
                                ((ScanResult) scanResults.get(i)).BSSID));
                    }
                    // result is the same object as list, so the filled list is what gets cached.
                    FingerprintConfig2.cache.setWifiMacInfos(result);
                }
            } else {
                result = FingerprintConfig2.cache.getWifiMacInfos();
            }
        } catch (Exception e) {
            // An exception is logged, and whatever result holds so far is returned, possibly a
            // partly filled list.
            com.meituan.android.common.fingerprint.utils.FingerprintLog.e(e);
        }
        return result;
    }
}
