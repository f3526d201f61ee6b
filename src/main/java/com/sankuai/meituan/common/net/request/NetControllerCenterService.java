/*
 * Provides one NetControllerCenterService shared by all callers, taken from the first
 * ServiceLoaderHelper registration or built from this class. The base defaults turn off degrade,
 * priority and compression, and RequestDelegate reads compression and body size from here.
 */
package com.sankuai.meituan.common.net.request;

import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetControllerCenterService {
    public static volatile NetControllerCenterService instance;
    public static volatile boolean initialized = false;

    public static NetControllerCenterService getInstance() {
        if (!initialized) {
            synchronized (NetControllerCenterService.class) {
                if (!initialized) {
                    List<NetControllerCenterService> impls = ServiceLoaderHelper.createAll(NetControllerCenterService.class, "mt_net_controller_center_service_key");
                    if (impls == null || impls.isEmpty()) {
                        instance = new NetControllerCenterService();
                    } else {
                        instance = impls.get(0);
                    }
                    // Marked done even when the base class is used, so the loader lookup runs only
                    // once.
                    initialized = true;
                }
            }
        }
        return instance;
    }

    public boolean isDegradeEnabled() {
        return false;
    }

    public boolean isPriorityEnabled() {
        return false;
    }

    public int getMaxRequests() {
        // This default puts no practical cap on the request count.
        return Integer.MAX_VALUE;
    }

    public Map getCustomHeaders() {
        // This default returns null rather than an empty map, so callers need to check for it.
        return null;
    }

    public boolean isCompressionEnabled() {
        return false;
    }

    public int getMaxBodySize() {
        return 65000;
    }

    public String encodeBody(NetRequest2 request, byte[] body, HashMap<String, String> headers, HashMap<String, String> params, int mode) {
        // This default produces no encoded body and ignores every argument.
        return null;
    }
}
