package com.sankuai.meituan.skyeye.library.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sankuai.meituan.serviceloader.ServiceLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * The availability monitor as the ServiceLoader table names it under "skyeye": the SDK's own
 * reports lose their "belong" tag, a business's keep it.
 */
@RunWith(RobolectricTestRunner.class)
public class SkyeyeMonitorImplTest {
    @Test
    public void onlyTheSdksOwnReportsLoseTheirBelongTag() {
        ISkyeyeMonitor monitor = ServiceLoader.load(ISkyeyeMonitor.class, "skyeye").get(0);
        Map<String, Object> own = new HashMap<>();
        own.put("belong", "share");
        monitor.report("sdk_skyeye", own);
        assertFalse(own.containsKey("belong"));

        Map<String, Object> business = new HashMap<>();
        business.put("belong", "share");
        monitor.report("biz_share", business);
        assertEquals("share", business.get("belong"));
    }
}
