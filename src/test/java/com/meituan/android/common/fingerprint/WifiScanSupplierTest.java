/*
 * Feeds four scan results into the shadowed WifiManager and checks WifiScanSupplier with and
 * without the Wi-Fi and location permissions. Without them it gives an empty list and records
 * false under A17 in Perf.permission_map. With them it gives the three strongest networks by
 * signal level, strongest first. The supplier keeps its list in the static
 * FingerprintConfig2.cache, so a later supplier returns the same object. The test therefore clears
 * that list at the start and the end.
 */
package com.meituan.android.common.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.meituan.android.common.fingerprint.info.Perf;
import com.meituan.android.common.fingerprint.info.WifiMacInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The fingerprint's nearby Wi-Fi: the three strongest networks, only with the permissions. */
@RunWith(RobolectricTestRunner.class)
public class WifiScanSupplierTest {

    private static ScanResult result(String ssid, int level) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        // All four levels used here are multiples of ten, so the remainder is 0 and every result
        // gets the same BSSID; the assertions tell networks apart by SSID.
        r.BSSID = "00:00:00:00:00:0" + level % 10;
        r.level = level;
        return r;
    }

    @Test
    public void strongestThreeWithPermissionElseNone() {
        Application app = RuntimeEnvironment.getApplication();
        FingerprintConfig2.cache.setWifiMacInfos(null);
        List<ScanResult> scan = new ArrayList<>();
        scan.add(result("a", -80));
        scan.add(result("b", -40));
        scan.add(result("c", -60));
        scan.add(result("d", -50));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(scan);

        // Without the permissions nothing is scanned and the denial is noted.
        assertTrue(((List<?>) new WifiScanSupplier(new FingerprintConfig2(app)).get()).isEmpty());
        assertEquals(Boolean.FALSE, Perf.permission_map.get("A17"));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        List<?> infos = (List<?>) new WifiScanSupplier(new FingerprintConfig2(app)).get();
        // Levels -40 (b), -50 (d) and -60 (c) are kept and -80 (a) is dropped, so b and d come
        // first.
        assertEquals(3, infos.size());
        assertEquals("b", ((WifiMacInfo) infos.get(0)).ssid);
        assertEquals("d", ((WifiMacInfo) infos.get(1)).ssid);
        // The list is kept and served again.
        assertSame(infos, new WifiScanSupplier(new FingerprintConfig2(app)).get());
        // Clears the static cache so a later test does not receive this list.
        FingerprintConfig2.cache.setWifiMacInfos(null);
    }
}
