/*
 * Adds up traffic record sizes in an in-memory snapshot, split by direction, by Wi-Fi versus
 * mobile and by foreground versus background, and stores it as one database row keyed by trace
 * name, traffic key and process. onTrafficRecord adds to the shared totals field.
 * saveTraceToStorage copies totals into a row, swaps in a fresh snapshot and hands the row to
 * TraceSQLHelper.updateData. fetchTraceForReport reads rows whose type matches this trace's name
 * back into a JSON array. setEnabled adds the instance to or removes it from the listener
 * registry, and onTrafficRecord also ignores records while disabled.
 */
package com.meituan.metrics.traffic.trace;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Pair;

import com.meituan.android.common.kitefly.ThrottledLogger;
import com.meituan.android.common.metricx.helpers.PageTraceHelper;
import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.metrics.Metrics;
import com.meituan.metrics.traffic.TrafficRecord;
import com.meituan.metrics.traffic.listener.TrafficListenerRegistry;
import com.meituan.metrics.util.TrafficSnapshot;
import com.sankuai.common.utils.NetworkUtils;
import com.sankuai.common.utils.ProcessUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SummaryTrafficTrace extends BaseTrafficTrace {
    public String traceName = "SummaryTrafficTrace";
    public TrafficSnapshot totals = new TrafficSnapshot();
    /**
     * Fixed at construction and returned by getEnabled; it is separate from the switch state that
     * isEnabled and setEnabled use.
     */
    public final boolean enabled2;
    public final ThrottledLogger reporter;

    public SummaryTrafficTrace(String name, boolean enabled2) {
        super(name);
        // Built before the process suffix is appended below, so the logger gets the plain trace
        // name; 5 * 60 * 1000L is five minutes in milliseconds.
        reporter = new ThrottledLogger(traceName, 1, 5 * 60 * 1000L);
        this.enabled2 = enabled2;
        // The suffix gives each process its own log tag, for example SummaryTrafficTrace_ followed
        // by the process name.
        this.traceName += "_" + ProcessUtils.getCurrentProcessName(Metrics.getInstance().getContext());
    }

    @Override
    public void onTrafficRecord(TrafficRecord record, int type) {
        if (!isEnabled()) {
            return;
        }
        totals.rxBytes += (record.rxBytes);
        totals.txBytes += (record.txBytes);
        // Each record adds r to total, to exactly one of wifi or mobile and to exactly one of
        // foreground or background, so within a snapshot wifi + mobile and foreground + background
        // both equal total; rx 300 and tx 200 give r = 500.
        long r = record.rxBytes + record.txBytes;
        totals.total += r;
        // Connectivity and foreground state are read when the record is delivered, not when the
        // traffic happened.
        if (NetworkUtils.isWifiConnected(Metrics.getInstance().getContext())) {
            totals.wifiBytes += r;
        } else {
            totals.mobileBytes += r;
        }
        if (PageTraceHelper.getInstance().isForeground()) {
            totals.foregroundBytes += r;
        } else {
            totals.backgroundBytes += r;
        }
        // Only flagged records are counted, so count can be lower than the number of records added
        // to the byte totals.
        if (record.isNeedCount) {
            totals.count += 1;
        }
        Logger2.debugFormat(traceName,
                "onTrafficIntercepted getName:", getName(), "，total:", r, "，count:", totals.count, "，record:", record);
    }

    public final boolean getEnabled() {
        return enabled2;
    }

    @Override
    public final void setEnabled(boolean enabled) {
        // The switch state is updated before registration, so a record delivered right after
        // registering already passes the isEnabled check.
        super.setEnabled(enabled);
        if (enabled) {
            TrafficListenerRegistry.getInstance().addListener(this);
        } else {
            TrafficListenerRegistry.getInstance().removeListener(this);
        }
    }

    @Override
    public final Object fetchTraceForReport(TraceSQLHelper.DatabaseType type, long startTimeStamp, long endTimeStamp) {
        List<ContentValues> cvs;
        // process_name plus the eight totals that saveTraceToStorage writes; the keys read in the
        // loop below must match these names.
        String[] columns = new String[]{
                "process_name",
                "value",
                "up",
                "down",
                "wifi",
                "mobile",
                "foreground",
                "background",
                "count",
        };
        StringBuilder selection = new StringBuilder();
        selection.append("type").append("=?");
        List<String> selectionArgs = new ArrayList<>();
        // saveTraceToStorage writes getName() into type, so this reads back only rows saved by
        // traces with the same name.
        selectionArgs.add(getName());
        Pair<String, List<ContentValues>> res = TraceSQLHelper.getInstance().queryDetails(type, columns, selection, selectionArgs, null, null, startTimeStamp);
        // A non-empty first element of the pair is treated as a failure message; an empty one
        // means the rows in second are valid.
        if (TextUtils.isEmpty(res.first)) {
            cvs = res.second;
        } else {
            // On failure the report holds one placeholder row with -1 in every numeric column
            // instead of being empty, and the failure is sent through the throttled reporter with
            // the trace name and message.
            ContentValues cv = new ContentValues();
            cv.put("value", -1);
            cv.put("up", -1);
            cv.put("down", -1);
            cv.put("foreground", -1);
            cv.put("background", -1);
            cv.put("mobile", -1);
            cv.put("wifi", -1);
            cv.put("count", -1);
            cvs = new LinkedList<>();
            cvs.add(cv);
            Map<String, String> failedMap = new HashMap<>();
            failedMap.put("name", getName());
            failedMap.put("failMsg", res.first);
            reporter.report(failedMap);
        }
        JSONArray totalArr = new JSONArray();
        for (ContentValues cv : cvs) {
            try {
                // getAsLong returns a boxed Long, so a row without value fails on unboxing and is
                // logged and skipped by the catch below; rows with a total of 0 are left out,
                // while the -1 placeholder is kept.
                long total = cv.getAsLong("value");
                if (total == 0) continue;
                JSONObject totalObject = new JSONObject();
                totalObject.put("processName", cv.getAsString("process_name"));
                totalObject.put("total", total);
                totalObject.put("upTotal", cv.getAsLong("up"));
                totalObject.put("downTotal", cv.getAsLong("down"));
                totalObject.put("wifiTotal", cv.getAsLong("wifi"));
                totalObject.put("mobileTotal", cv.getAsLong("mobile"));
                totalObject.put("foregroundTotal", cv.getAsLong("foreground"));
                totalObject.put("backgroundTotal", cv.getAsLong("background"));
                totalObject.put("count", cv.getAsLong("count"));
                totalArr.put(totalObject);
            } catch (Throwable e) {
                Logger2.errorFormat(traceName,
                        "fetchTraceForReport error getName:", getName(), "，cvs:", cvs, "，errorInfo:", e.getLocalizedMessage());
            }
        }
        return totalArr;
    }

    @Override
    public final void saveTraceToStorage() {
        // Nothing is written while disabled or when no bytes came in since the last save, so no
        // all-zero rows are stored.
        if (!isEnabled() || totals.total == 0) {
            Logger2.debugFormat(traceName,
                    "saveTraceToStorage", (isEnabled() ? "total为0，无需更新" : "开关未开"), "直接返回，name:", getName());
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put("type", getName());
        cv.put("traffic_key", getName());
        cv.put("process_name", ProcessUtils.getCurrentProcessName());
        cv.put("value", totals.total);
        // up comes from transmitted bytes and down from received bytes.
        cv.put("up", totals.txBytes);
        cv.put("down", totals.rxBytes);
        cv.put("wifi", totals.wifiBytes);
        cv.put("mobile", totals.mobileBytes);
        cv.put("foreground", totals.foregroundBytes);
        cv.put("background", totals.backgroundBytes);
        cv.put("count", totals.count);
        Logger2.debugFormat(traceName,
                "saveTraceToStorage getName:", getName(), "，total:", totals.total, "，up:", totals.txBytes, "，down:", totals.rxBytes, "，count:", totals.count);

        // The snapshot is replaced before the write, so each saved row holds only the bytes
        // recorded since the previous save.
        totals = new TrafficSnapshot();

        LinkedList<ContentValues> cvs = new LinkedList<>();
        cvs.add(cv);
        // These key columns fill the three placeholders of the where clause, in the same order.
        List<String> block = Arrays.asList("type", "traffic_key", "process_name");
        TraceSQLHelper.getInstance().updateData(cvs, "type=? AND traffic_key=? AND process_name=?", block);
    }
}
