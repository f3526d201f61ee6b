/*
 * Singleton front for writing analytics events to a Channel. Each record method first stores the
 * current trace chain from TraceStack under the "traceids" key of params. It then passes the event
 * to the matching Channel write method. recordModelView first asks TraceDeduplicator and writes
 * nothing for a duplicate. channel is used without a null check, so it must be assigned before any
 * record method or getChannelName runs. params is modified in place and must be a mutable,
 * non-null map.
 */
package com.meituan.retail.android.report.trace;

import androidx.annotation.NonNull;

import com.meituan.android.common.statistics.channel.Channel;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Map;

public final class TraceWriter {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Null until assigned, through setChannel or directly.
     */
    public Channel channel;

    public static TraceWriter getInstance() {
        return PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 5419478) ? (TraceWriter) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 5419478) : Holder.instance;
    }

    public final void setChannel(Channel channel) {
        this.channel = channel;
    }

    public final String getChannelName() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 1425008)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 1425008);
        }
        String channelName = this.channel.getChannelName();
        // Example: "data_sdk_abc" gives "abc", while names without that prefix come back
        // unchanged. replaceFirst reads its first argument as a regex, and this one has no special
        // characters.
        return channelName.startsWith("data_sdk_") ? channelName.replaceFirst("data_sdk_", "") : channelName;
    }

    public final void recordPageView(@NonNull String pageName, @NonNull String channelId, Map<String, Object> params) {
        if (PatchProxy.isSupport(new Object[]{pageName, channelId, params}, this, changeQuickRedirect, 6753353)) {
            PatchProxy.accessDispatch(new Object[]{pageName, channelId, params}, this, changeQuickRedirect, 6753353);
            return;
        }
        // Trace ids are added before writing so the event carries them; any existing traceids
        // entry is overwritten.
        addTraceIds(params);
        this.channel.writePageView(pageName, channelId, params);
    }

    public final void recordModelView(@NonNull String pageName, String bId, Map<String, Object> params, String channelId) {
        if (PatchProxy.isSupport(new Object[]{pageName, bId, params, channelId}, this, changeQuickRedirect, 9250632)) {
            PatchProxy.accessDispatch(new Object[]{pageName, bId, params, channelId}, this, changeQuickRedirect, 9250632);
            return;
        }
        // A duplicate view skips both adding trace ids and writing. The check runs before traceids
        // is added, so the stored digest does not depend on the current trace chain.
        if (!TraceDeduplicator.getInstance().isDuplicate(pageName, channelId, bId, params)) {
            addTraceIds(params);
            this.channel.writeModelView(pageName, bId, params, channelId);
        }
    }

    public final void recordModelClick(@NonNull String pageName, String bId, Map<String, Object> params, String channelId) {
        if (PatchProxy.isSupport(new Object[]{pageName, bId, params, channelId}, this, changeQuickRedirect, 1955328)) {
            PatchProxy.accessDispatch(new Object[]{pageName, bId, params, channelId}, this, changeQuickRedirect, 1955328);
            return;
        }
        // Clicks are not deduplicated: each call writes an event.
        addTraceIds(params);
        this.channel.writeModelClick(pageName, bId, params, channelId);
    }

    /**
     * Always writes under the same fixed bid with an empty channel id; executionTime is passed
     * through unchanged.
     */
    public final void recordSystemCheck(String executionTime, Map params) {
        if (PatchProxy.isSupport(new Object[]{executionTime, "b_chaoshi_5wtumkpi_sc", params, ""}, this, changeQuickRedirect, 11519639)) {
            PatchProxy.accessDispatch(new Object[]{executionTime, "b_chaoshi_5wtumkpi_sc", params, ""}, this, changeQuickRedirect, 11519639);
            return;
        }
        addTraceIds(params);
        this.channel.writeSystemCheck(executionTime, "b_chaoshi_5wtumkpi_sc", params, "");
    }

    public final void addTraceIds(Map<String, Object> params) {
        if (PatchProxy.isSupport(new Object[]{params}, this, changeQuickRedirect, 10033954)) {
            PatchProxy.accessDispatch(new Object[]{params}, this, changeQuickRedirect, 10033954);
        } else {
            // An empty trace stack puts an empty string here rather than leaving the key out.
            params.put("traceids", TraceStack.getInstance().getTraceIdChain());
        }
    }

    public static final class Holder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public static TraceWriter instance = new TraceWriter();
    }
}
