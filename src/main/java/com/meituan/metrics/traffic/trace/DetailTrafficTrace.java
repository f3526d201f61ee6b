/*
 * Accumulates byte totals per key in the shared map details, then saves them in batches and reads
 * them back for reports. Subclasses feed addTrafficRecord from their record callbacks, and all
 * changes to the map happen under the instance lock. saveTraceToStorage swaps the map out under
 * that lock and writes one row per key through TraceSQLHelper outside it. fetchTraceForReport
 * queries the rows of this trace's type and turns each into a JSON object.
 */
package com.meituan.metrics.traffic.trace;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Pair;

import com.meituan.android.common.metricx.helpers.PageTraceHelper;
import com.meituan.android.common.metricx.utils.Logger2;
import com.sankuai.common.utils.NetworkUtils;
import com.meituan.metrics.Metrics;
import com.meituan.metrics.traffic.TrafficRecord;
import com.meituan.metrics.util.TrafficSnapshot;
import com.sankuai.common.utils.ProcessUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Keeps traffic totals per key (a URL without its query, or a record key) in memory, with the
 * business and channel of the last record of each key. saveTraceToStorage writes one row per key;
 * fetchTraceForReport reads them back as JSON, one object per key.
 */
public abstract class DetailTrafficTrace extends BaseTrafficTrace {

    /**
     * Changed only inside addTrafficRecord while the trace's lock is held.
     */
    public static final class KeyTotals {
        public final TrafficSnapshot totals = new TrafficSnapshot();
        public String business;
        public String channel;
    }

    /**
     * Guarded by this, and replaced by a fresh map on each save, so a reference taken earlier sees
     * no later records.
     */
    public HashMap<String, KeyTotals> details = new HashMap<>();

    public DetailTrafficTrace() {
        this("URIDetail");
    }

    public DetailTrafficTrace(String name) {
        super(name);
    }

    /** The field the key is reported under. */
    public String keyName() {
        return "key";
    }

    /**
     * Each record's bytes go into exactly one of wifi or mobile, and exactly one of foreground or
     * background. For example, rx 300 and tx 100 while on Wi-Fi in the background adds 400 to
     * total, wifiBytes and backgroundBytes.
     */
    public final synchronized void addTrafficRecord(String key, TrafficRecord record) {
        KeyTotals keyTotals = details.get(key);
        if (keyTotals == null) {
            keyTotals = new KeyTotals();
            details.put(key, keyTotals);
        }
        TrafficSnapshot totals = keyTotals.totals;
        long bytes = record.rxBytes + record.txBytes;
        totals.rxBytes += record.rxBytes;
        totals.txBytes += record.txBytes;
        totals.total += bytes;
        // Network and foreground state are read at call time, not taken from the record.
        if (NetworkUtils.isWifiConnected(Metrics.getInstance().getContext())) {
            totals.wifiBytes += bytes;
        } else {
            totals.mobileBytes += bytes;
        }
        if (PageTraceHelper.getInstance().isForeground()) {
            totals.foregroundBytes += bytes;
        } else {
            totals.backgroundBytes += bytes;
        }
        if (record.isNeedCount) {
            totals.count += 1;
        }
        // The last record wins, so a key seen under several businesses keeps only the latest one.
        keyTotals.business = record.businessName;
        keyTotals.channel = record.channel;
    }

    @Override
    public void saveTraceToStorage() {
        HashMap<String, KeyTotals> saved;
        synchronized (this) {
            if (!isEnabled() || details.isEmpty()) {
                return;
            }
            // Records that arrive during the write below go into the new map and are saved next
            // time. Writing outside the lock keeps addTrafficRecord from waiting on the database.
            saved = details;
            details = new HashMap<>();
        }
        LinkedList<ContentValues> cvs = new LinkedList<>();
        for (Map.Entry<String, KeyTotals> entry : saved.entrySet()) {
            TrafficSnapshot totals = entry.getValue().totals;
            ContentValues cv = new ContentValues();
            cv.put("type", getName());
            cv.put("traffic_key", entry.getKey());
            cv.put("process_name", ProcessUtils.getCurrentProcessName());
            // Null business or channel is stored as an empty string, so the where clause below
            // always has a string to bind for these columns.
            cv.put("business", entry.getValue().business == null ? "" : entry.getValue().business);
            cv.put("channel", entry.getValue().channel == null ? "" : entry.getValue().channel);
            cv.put("value", totals.total);
            cv.put("up", totals.txBytes);
            cv.put("down", totals.rxBytes);
            cv.put("wifi", totals.wifiBytes);
            cv.put("mobile", totals.mobileBytes);
            cv.put("foreground", totals.foregroundBytes);
            cv.put("background", totals.backgroundBytes);
            cv.put("count", totals.count);
            cvs.add(cv);
        }
        // These columns supply the selection's placeholder values, in the same order as the ?s.
        List<String> block = Arrays.asList("type", "traffic_key", "process_name", "business", "channel");
        TraceSQLHelper.getInstance().updateData(cvs,
                "type=? AND traffic_key=? AND process_name=? AND business=? AND channel=?", block);
    }

    @Override
    public Object fetchTraceForReport(TraceSQLHelper.DatabaseType type, long startTimeStamp, long endTimeStamp) {
        String[] columns = new String[]{"traffic_key", "process_name", "business", "channel", "value", "up", "down",
                "wifi", "mobile", "foreground", "background", "count"};
        // Only rows written under this trace's name are read.
        StringBuilder selection = new StringBuilder("type=?");
        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(getName());
        Pair<String, List<ContentValues>> res = TraceSQLHelper.getInstance().queryDetails(type, columns, selection,
                selectionArgs, null, null, startTimeStamp);
        JSONArray traces = new JSONArray();
        // A non-empty first element is treated as an error message, and the result is then an
        // empty array.
        if (!TextUtils.isEmpty(res.first) || res.second == null) {
            Logger2.errorFormat("DetailTrafficTrace", "fetchTraceForReport failed:", getName(), res.first);
            return traces;
        }
        for (ContentValues cv : res.second) {
            // Each row is converted in its own try, so a bad row is logged and skipped while the
            // others are still reported.
            try {
                JSONObject trace = new JSONObject();
                // The subclass picks the field name, for example "page" in PageTrafficTrace.
                trace.put(keyName(), cv.getAsString("traffic_key"));
                trace.put("processName", cv.getAsString("process_name"));
                trace.put("business", cv.getAsString("business"));
                trace.put("channel", cv.getAsString("channel"));
                trace.put("total", cv.getAsLong("value"));
                trace.put("upTotal", cv.getAsLong("up"));
                trace.put("downTotal", cv.getAsLong("down"));
                trace.put("wifiTotal", cv.getAsLong("wifi"));
                trace.put("mobileTotal", cv.getAsLong("mobile"));
                trace.put("foregroundTotal", cv.getAsLong("foreground"));
                trace.put("backgroundTotal", cv.getAsLong("background"));
                trace.put("count", cv.getAsLong("count"));
                traces.put(trace);
            } catch (Throwable e) {
                Logger2.errorFormat("DetailTrafficTrace", "fetchTraceForReport row error:", e.getLocalizedMessage());
            }
        }
        return traces;
    }
}
