package com.meituan.android.neohybrid.protocol.services;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.protocol.context.NeoContext;

import java.util.List;

/**
 * The framework's reports of a container: analytics (Lx) events and monitor (Raptor) metrics.
 */
public interface MetricsService {

    void reportLx(NeoContext neoContext, String channelName, String pageInfoKey, String logType,
                  String cid, String bid, JsonObject params, JsonObject globalMeta);

    void markLoadFinished(NeoContext neoContext);

    void reportRaptor(NeoContext context, String key, JsonObject tags, List<Float> valueList);
}
