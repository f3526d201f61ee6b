/*
 * Detail trace that groups traffic records under a statistics key and passes each one to the
 * inherited addTrafficRecord. Records are handled only while the trace is enabled and only when
 * delivered with type 1000. The key is built from the URL's scheme, host and path, so URLs that
 * differ only in query or fragment share a key; when the URL is empty, the record's own key is
 * used instead.
 */
package com.meituan.metrics.traffic.trace;

import android.text.TextUtils;

import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.metrics.traffic.TrafficRecord;
import com.sankuai.common.utils.ProcessUtils;

import androidx.core.math.CommonUtils;

import java.net.URI;

public final class URIDetailTrafficTrace extends DetailTrafficTrace {
    /**
     * Static and reassigned by every constructor, so all instances share the tag built by the most
     * recent one.
     */
    public static String traceTag;

    public URIDetailTrafficTrace() {
        traceTag = "URIDetailTrafficTrace" + "_" + ProcessUtils.getCurrentProcessName();
    }

    @Override
    public final void onTrafficRecord(TrafficRecord record, int type) {
        if (!isEnabled()) {
            return;
        }
        // Records delivered with any other type are ignored.
        if (type != 1000) {
            return;
        }

        String url = record.getUrl();
        if (!TextUtils.isEmpty(url)) {//url非空时，键取 scheme://host+path
            URI uri = CommonUtils.createUriSafely(url, traceTag);
            // When no URI can be built, the record is dropped; it does not fall back to the
            // record's key.
            if (uri != null) {
                StringBuilder statisticsKeyBuilder = new StringBuilder(uri.getScheme());
                statisticsKeyBuilder.append("://").append(uri.getHost()).append(uri.getPath());
                String statisticsKey = statisticsKeyBuilder.toString();
                addTrafficRecord(statisticsKey, record);
                Logger2.debugFormat(traceTag, "onTrafficIntercepted getName:", getName(), "，record:", record);
            }
        } else {//否则键取TrafficRecord中的key
            String key = record.getKey();
            Logger2.debugFormat(traceTag, "onTrafficIntercepted getName:", getName(), "，record:", record);
            // Records with neither a URL nor a key are dropped.
            if (!TextUtils.isEmpty(key)) {
                addTrafficRecord(key, record);
            }
        }
    }
}
