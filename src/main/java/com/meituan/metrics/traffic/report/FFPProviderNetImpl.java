/*
 * Connects first-frame start and match events to the network report cache, doing nothing unless
 * all reporting is enabled. A start extends the cache's capacity and a match restores it. A
 * successful match also records an interval named ffp_ plus its tType, tagged with a page key.
 */
package com.meituan.metrics.traffic.report;

import com.meituan.metrics.FFPProvider;

import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;

public class FFPProviderNetImpl implements FFPProvider {
    @Override
    public void ffpStart(long startTime) {
        if (!NetReportCache.isAllEnabled()) {
            return;
        }
        NetReportCache.getInstance().extendCapacity();
    }

    @Override
    public void ffpMatch(long networkBeginTime, long time, Map<String, Object> map) {
        if (!NetReportCache.isAllEnabled()) {
            return;
        }
        // A null map or a non-success fType skips the recording, but the capacity restore below
        // still runs.
        if (map != null && "success".equals(map.get("fType"))) {
            NetReportCache.getInstance().recordInterval("ffp_" + map.get("tType"), networkBeginTime, time, Collections.singletonMap("ffp_page", buildPageKey(map)), "success");
        }
        NetReportCache.getInstance().restoreCapacity();
    }

    /**
     * The key depends on tType. For example, msc with mscAppId a1 and pagePath p gives a1/p. A
     * non-string tType gives unknown, and any unlisted type gives unknown_tech.
     */
    private static String buildPageKey(Map<String, Object> map) {
        Object tType = map.get("tType");
        if (!(tType instanceof String)) {
            return "unknown";
        }
        switch ((String) tType) {
            case "msc":
                return map.get("mscAppId") + "/" + map.get("pagePath");
            case "mrn":
                return Objects.toString(map.get("pagePath"));
            case "native":
                return Objects.toString(map.get("nPage"));
            case "mmp":
                return map.get("mmp_appid") + "/" + map.get("pagePath");
            case "knb":
                // Only the URL's path part is kept, so a query string is dropped. A missing or
                // malformed URL gives unknown_knb.
                try {
                  return new URL(Objects.toString(map.get("pagePath"))).getPath();
                } catch (Throwable e) {
                  return "unknown_knb";
                }
            default:
                return "unknown_tech";
        }
    }
}
