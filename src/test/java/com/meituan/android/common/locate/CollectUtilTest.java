/*
 * Loads the locate module's ICollectUtil through ServiceLoader under the key locate.collectUtil,
 * after ContextProvider and ServiceLoaderEntry have been given the application. It then checks the
 * util's answers against Robolectric fakes: Wi-Fi scan results sorted strongest first, no
 * connected-Wi-Fi info, and the user id read from ConfigCenter's preferences with its channel
 * stripped. It also checks that the collect URL ends in the location report path.
 */
package com.meituan.android.common.locate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.meituan.android.common.locate.provider.ContextProvider;
import com.meituan.android.common.locate.reporter.ConfigCenter;
import com.sankuai.meituan.location.core.collect.ICollectUtil;
import com.sankuai.meituan.serviceloader.ServiceLoader;
import com.sankuai.meituan.serviceloader.ServiceLoaderEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollectUtilTest {

    /**
     * The location core finds the locate module's collect util through the ServiceLoader table;
     * it answers the last wifi scan strongest first, the stored user id without its channel, and
     * the collector address.
     */
    @Test
    public void serviceLoaderGivesTheLocateCollectUtil() {
        Application app = RuntimeEnvironment.getApplication();
        ContextProvider.setContext(app);
        ServiceLoaderEntry.init(app, null);
        List<ICollectUtil> utils = ServiceLoader.load(ICollectUtil.class, "locate.collectUtil");
        // Exactly one implementation is registered under that key.
        assertEquals(1, utils.size());
        ICollectUtil util = utils.get(0);
        assertTrue(util instanceof CollectUtil);

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ScanResult weak = ShadowScanResult.newInstance("a", "00:00:00:00:00:01", "", -80, 2412);
        ScanResult strong = ShadowScanResult.newInstance("b", "00:00:00:00:00:02", "", -40, 2412);
        shadowOf(wifi).setScanResults(Arrays.asList(weak, strong));
        // -40 is stronger than -80, so b comes first although it was added second.
        List<ScanResult> sorted = util.getCacheSortedResult();
        assertEquals("b", sorted.get(0).SSID);
        assertEquals("a", sorted.get(1).SSID);
        // The test sets no Wi-Fi connection on the shadow, and the util reports none.
        assertFalse(util.haveConnectedInfo());

        // commit writes synchronously, so the util reads the new value at once; from ch:123:x only
        // the middle part, 123, is returned.
        ConfigCenter.getSharePreference(app).edit().putString("userid", "ch:123:x").commit();
        assertEquals("123", util.getUseridNoChannel());
        assertTrue(util.getCollectUrl().endsWith("/locate/v2/sdk/locationreport"));
    }
}
