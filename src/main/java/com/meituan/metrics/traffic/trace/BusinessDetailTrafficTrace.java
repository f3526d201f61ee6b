/*
 * Narrows the URI-level traces fetched for a report to the entries that belong to one business or
 * channel. The fetch is delegated to its own URIDetailTrafficTrace, and each returned JSON object
 * is kept if either field equals businessOrChannel.
 */
package com.meituan.metrics.traffic.trace;

import org.json.JSONArray;
import org.json.JSONObject;

import com.meituan.android.common.metricx.utils.Logger2;

/**
 * @description 业务方流量明细信息
 **/
public final class BusinessDetailTrafficTrace extends BaseTrafficTrace {

    public final String businessOrChannel;

    public final URIDetailTrafficTrace fetcher;

    public BusinessDetailTrafficTrace(String name, String businessOrChannel) {
        super(name);
        this.businessOrChannel = businessOrChannel;
        this.fetcher = new URIDetailTrafficTrace();
    }

    @Override
    public final Object fetchTraceForReport(TraceSQLHelper.DatabaseType reportType, long startTs, long endTs) {
        // The cast requires the delegate to return a JSONArray for this report type.
        JSONArray traces = (JSONArray) fetcher.fetchTraceForReport(reportType, startTs, endTs);
        JSONArray targetTraces = new JSONArray();
        for (int i = 0; i < traces.length(); i++) {
            try {
                JSONObject trace = traces.getJSONObject(i);
                // Either field matching is enough; with businessOrChannel "x", an entry
                // {"channel":"x"} is kept even if it has no business field.
                if ((trace.has("business") && businessOrChannel.equals(trace.getString("business")))
                        || (trace.has("channel") && businessOrChannel.equals(trace.getString("channel")))) {
                    targetTraces.put(trace);
                }
            } catch (Throwable e) {
                Logger2.errorFormat("BusinessDetailTrafficTrace", "fetchTraceForReport name:", getName(), "，error:", e.getLocalizedMessage());
            }
        }
        return targetTraces;
    }

}
