package com.sankuai.meituan.kernel.net.controller.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.sdk.m.b.AppHelper;
import com.meituan.cronet.priority.CronetInnerServiceImpl;
import com.meituan.cronet.priority.PriorityRequestListener;
import com.sankuai.meituan.common.net.cronet.CronetInnerService;
import com.sankuai.meituan.common.net.request.NetControllerCenterService;
import com.sankuai.meituan.common.net.request.NetRequest2;
import com.sankuai.meituan.common.net.request.RequestDelegate;
import com.sankuai.meituan.kernel.net.controller.ControlStateTracker;
import com.sankuai.meituan.kernel.net.controller.NetRequestController;
import com.sankuai.meituan.kernel.net.controller.strategy.ConcurrencyPriorityURLManager;
import com.sankuai.meituan.kernel.net.controller.strategy.StrategyRegistry;
import com.sankuai.meituan.kernel.net.impl.INetFactoryImplTest;
import com.sankuai.meituan.kernel.net.tunnel.NetTunnelConfig;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The request listener and controller center the ServiceLoader table registers, as the tunnels call them. */
@RunWith(RobolectricTestRunner.class)
public class RequestListenerImplTest {

    @Before
    @After
    public void reset() throws Exception {
        RequestDelegate.initialized = false;
        RequestDelegate.listener = null;
        NetControllerCenterService.initialized = false;
        NetControllerCenterService.instance = null;
        NetRequestController.instance = null;
        StrategyRegistry.instance = null;
        ConcurrencyPriorityURLManager.instance = null;
        ControlStateTracker.instance = null;
        NetRequestStats.instance = null;
        RequestListenerImpl.cachedConfig = null;
        CronetInnerService.initialized = false;
        CronetInnerService.instance = null;
        PriorityRequestListener.registry.clear();
        AppHelper.init(null, null, false);
        INetFactoryImplTest.resetStatics(NetTunnelConfig.class);
    }

    private static Application startKernel(String tunnelConfig) {
        Application app = RuntimeEnvironment.getApplication();
        AppHelper.init(app, null, false);
        NetTunnelConfig.updateCommonConfig(tunnelConfig);
        return app;
    }

    /**
     * With the net controller on, a shark request asking for its priority reaches the controller:
     * the first request to a page is marked as such, a repeat is not, and each carries the
     * page-control state the controller center adds. With the controller off, or for a short-link
     * tunnel while short links are off, the controller never sees the request.
     */
    @Test
    public void sharkRequestsAreMarkedByTheController() {
        startKernel("{\"net_controller_config\":{\"net_controller_enable\":true},"
                + "\"enable_request_first_label_long_link\":true,\"enable_page_control_report\":true}");
        NetRequest2 first = new NetRequest2("https://shop.example/api/c/homepage/1/homeV2");
        NetRequest2 again = new NetRequest2("https://shop.example/api/c/homepage/1/homeV2");
        RequestDelegate.getRiskInfo(first, "shark");
        RequestDelegate.getRiskInfo(again, "shark");
        assertEquals(true, first.getExtras().get("isPageFirstRequest"));
        assertEquals(false, again.getExtras().get("isPageFirstRequest"));
        assertEquals(false, first.getExtras().get("inControl"));
        assertEquals(0, first.getExtras().get("enterPageControlTimes"));

        NetRequest2 okhttp = new NetRequest2("https://shop.example/api/c/cart");
        RequestDelegate.getRiskInfo(okhttp, "okhttp3");
        assertTrue(okhttp.getExtras().isEmpty());

        NetRequestController.instance = null;
        NetTunnelConfig.netControlEnable = null;
        startKernel("{\"enable_request_first_label_long_link\":true}");
        NetRequest2 off = new NetRequest2("https://shop.example/api/c/homepage/1/homeV2");
        RequestDelegate.getRiskInfo(off, "shark");
        assertFalse(off.getExtras().containsKey("isPageFirstRequest"));
    }

    /**
     * The controller center turns a shark response into the status to report: an empty success is
     * -999, a JSON body gives its own code, a crawler-filtered 403 marked "." is 8900.
     */
    @Test
    public void responsesAreReportedWithTheirBusinessStatus() {
        startKernel("{}");
        NetControllerCenterService center = NetControllerCenterService.getInstance();
        assertTrue(center instanceof NetControllerCenterImpl);
        NetRequest2 request = new NetRequest2("https://shop.example/api/c/cart");
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");

        assertEquals("-999", center.encodeBody(request, new byte[0], params, headers, 200));
        byte[] body = "{\"code\":401,\"msg\":\"login\"}".getBytes(StandardCharsets.UTF_8);
        assertEquals("401", center.encodeBody(request, body, params, headers, 200));

        request.setCrawlerFilter(true);
        Map<String, String> forbid = new HashMap<>(headers);
        forbid.put("X-Forbid-Reason", ".");
        assertEquals("8900", center.encodeBody(request, null, params, new HashMap<>(forbid), 403));
        assertEquals("403", center.encodeBody(request, null, params, headers, 403));
    }

    /**
     * The Cronet inner service from the ServiceLoader table hands each counted request kind its
     * new connection count, through the registered priority listener of that kind, only while
     * short links (the downgrade) are on; kinds without a count are left alone.
     */
    @Test
    public void cronetCountsReachTheirPriorityListenersOnlyWhileShortLinksAreOn() throws Exception {
        startKernel("{}");
        PriorityRequestListener images = new PriorityRequestListener();
        PriorityRequestListener other = new PriorityRequestListener();
        images.currentLimit = 6;
        PriorityRequestListener.registry.put("image", images);
        PriorityRequestListener.registry.put("other", other);
        HashMap<String, Integer> counts = new HashMap<>();
        counts.put("image", 6);
        CronetInnerService service = CronetInnerService.getInstance();
        assertTrue(service instanceof CronetInnerServiceImpl);
        service.reportCounts(counts);
        assertEquals(0, images.requestedValue);

        reset();
        String levels = "";
        for (String level : new String[]{"high", "middle", "low", "default"}) {
            levels += (levels.isEmpty() ? "" : ",") + "\"" + level
                    + "\":{\"auto_release_concurrent_config\":{\"auto_release_concurrent_interval\":-1}}";
        }
        startKernel("{\"short_link_config\":{\"enable\":true,\"device_config_map\":{" + levels + "}}}");
        PriorityRequestListener.registry.put("image", images);
        PriorityRequestListener.registry.put("other", other);
        CronetInnerService.getInstance().reportCounts(counts);
        assertEquals(6, images.requestedValue);
        assertEquals(0, other.requestedValue);
    }
}
