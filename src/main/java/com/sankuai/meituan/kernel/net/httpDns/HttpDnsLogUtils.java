package com.sankuai.meituan.kernel.net.httpDns;

import com.sankuai.meituan.kernel.net.utils.DpMonitorUtil;

/**
 * The HTTPDNS client's log, written to the network kernel's log.
 */
public final class HttpDnsLogUtils {
    private HttpDnsLogUtils() {
    }

    public static void log(String message) {
        DpMonitorUtil.log("httpdns: " + message);
    }
}
