/*
 * Summary trace named "mtwebviewSummary" that counts only records whose detail source is
 * "mtWebview", passing true for shouldSnapshotForCurrentDB. It also declares holders for a list of
 * resources with url, referer and size.
 */
package com.meituan.metrics.traffic.trace;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.metrics.traffic.TrafficRecord;

import java.util.ArrayList;

public final class MTWebviewSummaryTrafficTrace extends SummaryTrafficTrace {

    public MTWebviewSummaryTrafficTrace() {
        super("mtwebviewSummary", true);
        new Gson();
    }

    @Override
    public final void onTrafficRecord(TrafficRecord record, int handledHttpCount) {
        // A record without detail is dropped before the source comparison, so getDetail() is never
        // dereferenced when null.
        if (record.getDetail() == null || !TextUtils.equals("mtWebview", record.getDetail().source)) {
            return;
        }
        super.onTrafficRecord(record, handledHttpCount);
    }

    public class MTWebviewTrafficUnit {
        public ArrayList<ResourceUnit> resources;

        private MTWebviewTrafficUnit() {
        }
    }

    public class ResourceUnit {
        public String url;
        public String referer;
        public long size;

        /**
         * url and referer start as empty strings, not null, and size starts at 0.
         */
        private ResourceUnit() {
            url = "";
            referer = "";
        }
    }
}
