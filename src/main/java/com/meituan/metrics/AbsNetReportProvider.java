/*
 * Base for providers that return the network report items recorded between two times, each item
 * pairing a metrics map with a JSON object; @Keep stops code shrinking from removing it.
 */
package com.meituan.metrics;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@Keep
public abstract class AbsNetReportProvider {

    public static final class NetReportItem {
        public Map<String, Object> metrics;
        public JSONObject json;

        public NetReportItem(Map<String, Object> metrics, JSONObject json) {
            this.metrics = metrics;
            this.json = json;
        }
    }

    public abstract List<NetReportItem> getByTimeRange(long startTime, long endTime);

}
