/*
 * Adapts the network layer's NetControllerCenterService hooks to the tunnel configuration.
 * encodeBody turns an HTTP status, response body and headers into the status string that is
 * reported, and may read a business status out of the body. getCustomHeaders builds extra header
 * values from the page-control tracker and the tunnel settings, and the remaining overrides return
 * single NetTunnelConfig values. encodeBody and getCustomHeaders catch failures and fall back, so
 * bad configuration degrades the reported data instead of throwing.
 */
package com.sankuai.meituan.kernel.net.controller.impl;

import android.app.Application;
import android.text.TextUtils;

import com.alipay.sdk.m.b.AppHelper;
import com.sankuai.meituan.common.net.request.NetControllerCenterService;
import com.sankuai.meituan.common.net.request.NetRequest2;
import com.sankuai.meituan.kernel.net.controller.ControlStateTracker;
import com.sankuai.meituan.kernel.net.tunnel.NetTunnelConfig;
import com.sankuai.meituan.kernel.net.utils.DpMonitorUtil;
import com.sankuai.meituan.retrofit2.MediaType2;
import com.sankuai.meituan.retrofit2.ext.CompressionConfig;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NetControllerCenterImpl
extends NetControllerCenterService {
    /**
     * Returns the status as a decimal string. A status is read from the body only for a 2xx
     * resultCode when parsing is on, parseType is 1 and headers exist. Otherwise a crawler-filter
     * rule may apply, and in every other case resultCode is returned. For example, code 200 with
     * an empty body becomes -999, which fails the 2xx test because -999 / 100 is -9, so "-999" is
     * returned.
     */
    @Override
    public final String encodeBody(NetRequest2 request, byte[] body, HashMap<String, String> params, HashMap<String, String> headers, int code) {
        int resultCode;
        try {
            // a 2xx response without a body is reported as -999
            if ((body == null || body.length == 0) && 2 == code / 100) {
                resultCode = -999;
            } else {
                resultCode = code;
            }
        }
        catch (Throwable throwable) {
            return String.valueOf(code);
        }
        try {
            boolean parse;
            boolean crawlerFilter;
            int parseType;
            // The "parse" param turns body parsing off only when it equals "false", ignoring case;
            // a missing or empty value, or any other text, keeps it on. With no params at all,
            // parsing is on, parseType is 1 and crawler filtering is off.
            if (params != null) {
                String parseValue = params.get("parse");
                parse = !TextUtils.isEmpty(parseValue) ? !parseValue.equalsIgnoreCase("false") : true;
                // If the crawler-filter value is null, this unboxing throws and the catch below
                // returns resultCode.
                crawlerFilter = (Boolean) request.getCrawlerFilter();
                parseType = DpMonitorUtil.getParseType(params);
            } else {
                crawlerFilter = false;
                parseType = 1;
                parse = true;
            }
            if (2 == resultCode / 100 && parseType == 1 && parse && headers != null) {
                String contentType = headers.get("Content-Type");
                MediaType2 mediaType = null;
                if (!TextUtils.isEmpty(contentType)) {
                    mediaType = MediaType2.parse(contentType);
                }
                // UTF-8 is used unless the parsed Content-Type supplies its own charset.
                Charset charset = Charset.forName("UTF-8");
                if (mediaType != null && mediaType.charset() != null) {
                    charset = mediaType.charset();
                }
                boolean brotliEnabled = CompressionConfig.isEnabled();
                String contentEncoding = headers.get("Content-Encoding");
                // If brotli is enabled, the br business-code toggle is off and the body is
                // "br"-encoded, the status is mapped from resultCode. Otherwise it is read from the body with
                // the chosen charset and encoding.
                code = !NetTunnelConfig.isBrBusinessCodeEnabled() && brotliEnabled && contentEncoding != null && contentEncoding.equalsIgnoreCase("br") ? DpMonitorUtil.mapBrotliCode(resultCode) : DpMonitorUtil.parseStatusCode(body, charset, contentEncoding);
            } else if (crawlerFilter) {
                boolean forbidden = false;
                // A 403 becomes 8900 only when X-Forbid-Reason equals "."; any other
                // crawler-filtered response keeps resultCode.
                if (code == 403 && headers != null && ".".equalsIgnoreCase(headers.get("X-Forbid-Reason"))) {
                    forbidden = true;
                }
                code = forbidden ? 8900 : resultCode;
            } else {
                code = resultCode;
            }
        }
        catch (Throwable throwable) {
            // Any failure while choosing or parsing falls back to resultCode, so the empty-2xx
            // mapping to -999 is kept.
            code = resultCode;
        }
        return String.valueOf(code);
    }

    /**
     * Returns null when AppHelper.getApplication() gives no Application. Otherwise it returns a map, possibly empty,
     * whose entries depend on which report flags are on.
     */
    @Override
    public final Map getCustomHeaders() {
        Application application = AppHelper.getApplication();
        if (application == null) {
            return null;
        }
        // A failure in any block below ends the try, and the headers added before it are still
        // returned; for example, page-control entries stay in the map if reading the concurrency
        // config throws.
        HashMap headers = new HashMap();
        try {
            if (NetTunnelConfig.isPageControlReportEnabled()) {
                headers.put("lastEnterPageControlTime", ControlStateTracker.getInstance(application).getStartTime());
                headers.put("lastLeavePageControlTime", ControlStateTracker.getInstance(application).getLastTimestamp());
                headers.put("inControl", ControlStateTracker.getInstance(application).isControlled());
                headers.put("enterPageControlTimes", ControlStateTracker.getInstance(application).getRequestCount());
            }
            if (NetTunnelConfig.isShortLinkEnabled()) {
                NetTunnelConfig.ConcurrencyConfig concurrencyConfig = NetTunnelConfig.getConcurrencyConfig();
                if (concurrencyConfig != null) {
                    Map<String, Integer> featureMap = concurrencyConfig.queueTypeFeatureMap;
                    if (featureMap != null && !featureMap.isEmpty()) {
                        // Joins the feature map's keys with commas and no trailing separator, in
                        // the map's own iteration order; keys "a" and "b" give "a,b". The integer
                        // values are not sent.
                        StringBuilder builder = new StringBuilder();
                        Iterator<String> iterator = featureMap.keySet().iterator();
                        if (iterator.hasNext()) {
                            while (true) {
                                builder.append((CharSequence) iterator.next());
                                if (!iterator.hasNext()) break;
                                builder.append(",");
                            }
                        }
                        headers.put("short_link_control", builder.toString());
                    }
                }
            }
            if (NetTunnelConfig.isBabelWrapperEnabled()) {
                headers.put("babel_control", NetTunnelConfig.getBabelControl());
                headers.put("horn_control", NetTunnelConfig.isHornControlEnabled());
            }
        }
        catch (Throwable throwable) {}
        return headers;
    }

    /**
     * These getters keep nothing in this class, so each call returns whatever NetTunnelConfig
     * reports at that moment.
     */
    @Override
    public final int getMaxRequests() {
        return NetTunnelConfig.getCoreApiThreadPriority();
    }

    @Override
    public final boolean isPriorityEnabled() {
        return NetTunnelConfig.isCoreApiThreadPriorityEnabled();
    }

    @Override
    public final boolean isCompressionEnabled() {
        return NetTunnelConfig.isCompressionEnabled();
    }

    @Override
    public final int getMaxBodySize() {
        return NetTunnelConfig.getRequestRecordEvictTime();
    }

    @Override
    public final boolean isDegradeEnabled() {
        return NetTunnelConfig.isAppMockEnabled();
    }
}
