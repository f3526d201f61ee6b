/*
 * Resolves one CronetInnerService shared by all callers: the first implementation registered with
 * ServiceLoaderHelper under its key, or else this base class, whose reportCounts discards its
 * input.
 */
package com.sankuai.meituan.common.net.cronet;

import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.List;
import java.util.Map;

public class CronetInnerService {
    public volatile static CronetInnerService instance;
    public static volatile boolean initialized = false;

    public static CronetInnerService getInstance() {
        if (!initialized) {
            synchronized (CronetInnerService.class) {
                if (!initialized) {
                    List<CronetInnerService> impls = ServiceLoaderHelper.createAll(CronetInnerService.class, "mt_cronet_inner_service");
                    if (impls != null && !impls.isEmpty()) {
                        instance = impls.get(0);
                    } else {
                        instance = new CronetInnerService();
                    }
                    // Set after instance is assigned, and both fields are volatile, so a thread
                    // that reads true also sees the chosen instance.
                    initialized = true;
                }
            }
        }
        return instance;
    }

    public void reportCounts(Map<String, Integer> counts) {
        // Default empty implementation
    }
}
