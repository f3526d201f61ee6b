/*
 * Buffers Alita events on one shared background thread and passes them to an EventDispatcher,
 * either at once or as a paced replay. dispatch posts each event to the worker handler, where it
 * goes straight to the dispatcher only while running is set and the queue is empty; otherwise it
 * is queued. drainTask takes one queued event per run and reposts itself after the timestamp gap
 * to the next event, capped at 500 ms. traceBacktrace reads this session's recent events for the
 * bundle from a database table on another thread, logs them with the matching SQL, then posts them
 * back to the worker thread in a BackTraceResultTask.
 */
package com.sankuai.waimai.alita.core.event.autorunner;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import org.json.JSONArray;

import com.meituan.android.common.aidata.entity.EventEntity;
import com.sankuai.waimai.alita.core.aidata.AiDataManager;
import com.sankuai.waimai.alita.core.event.AlitaEvent;
import com.sankuai.waimai.alita.core.utils.AlitaLogger;
import com.sankuai.waimai.alita.core.utils.AsyncUtil;
import com.sankuai.waimai.alita.core.utils.GsonUtils2;
import com.sankuai.waimai.alita.platform.AlitaEngine;

public final class EventAutoRunner implements EventListener2 {

    /**
     * Shared by every instance and started once at class load; the tasks in this class that touch
     * the queue are all posted here.
     */
    public static final Handler workerHandler;

    static {
        HandlerThread thread = new HandlerThread("");
        thread.start();
        workerHandler = new Handler(thread.getLooper());
    }

    public final EventDispatcher config;
    /**
     * Ordered by EventComparator; PriorityQueue is not synchronized, so it is only touched from
     * worker-thread tasks.
     */
    public final PriorityQueue<AlitaEvent> pendingEvents;
    /**
     * Dispatches one event per run. The chain stops when a removal leaves the queue empty, so it
     * must be posted again to resume.
     */
    public Runnable drainTask;
    /**
     * While false, every incoming event is queued instead of forwarded.
     */
    public boolean running;

    public EventAutoRunner(EventDispatcher config) {
        this.pendingEvents = new PriorityQueue<>(10, new EventComparator());
        this.drainTask = new Runnable() {
            @Override
            public void run() {
                if (pendingEvents.isEmpty()) {
                    return;
                }

                // 出队
                AlitaEvent event = pendingEvents.remove();

                // 计算延迟
                AlitaEvent peek = pendingEvents.peek();
                // No follow-up is posted after the last event.
                if (peek != null) {
                    // Example: head at 1000 ms and next at 1200 ms gives 200 ms, while a 2000 ms
                    // gap is capped at 500. The next run is posted before dispatching, so time
                    // spent in config.dispatch counts toward the gap.
                    long delay = Math.min(500, peek.getTimestamp() - event.getTimestamp());
                    workerHandler.postDelayed(this, delay);
                }
                config.dispatch(event);
            }
        };
        this.config = config;
    }

    // Events are dispatched directly only while running with an empty queue; otherwise they wait in the queue.
    @Override
    public void dispatch(final AlitaEvent event) {

        // Moves to the worker thread so the running check and the insert happen on the same thread
        // as drainTask.
        workerHandler.post(new Runnable() {
            @Override
            public void run() {

                if (running) {
                    if (pendingEvents.isEmpty()) {
                        config.dispatch(event);
                    } else {
                        // While a backlog exists, a new event joins the queue rather than
                        // overtaking the queued ones.
                        pendingEvents.add(event);
                    }
                } else {// 入队
                    pendingEvents.add(event);
                }
            }
        });
    }

    // Loads the recent events of the current session for this bundle and hands them to the worker thread.
    public void traceBacktrace(final AutoRunConfig.BackTraceConfig backTraceConfig) {
        AlitaLogger.log("alita_ar", "backtrace_start", Collections.singletonMap("bundle_id", config.getBundleId()));
        // The query runs off the worker thread, and only the finished list is posted back.
        AsyncUtil.executeAsync(new AsyncUtil.Task() {
            @Override
            public void execute() {
                // The pieces are joined as text, so backTraceConfig.where must be a condition that
                // can be ANDed. With time 60000, only rows from the last minute of the current
                // msid match.
                String where = backTraceConfig.where + " and msid='" + AlitaEngine.getMsid() + "'" + " and tm>=" + (System.currentTimeMillis() - backTraceConfig.time);

                AiDataManager.SqlQuery sqlQuery = new AiDataManager.SqlQuery();
                sqlQuery.table = "event-back-trace_" + config.getBundleId();
                sqlQuery.columns = "*";
                sqlQuery.join = "";
                sqlQuery.where = where;
                sqlQuery.groupBy = null;
                sqlQuery.having = null;
                // Oldest first and at most count rows, so the list reaches the worker in time
                // order.
                sqlQuery.orderBy = "tm asc";
                sqlQuery.limit = String.valueOf(backTraceConfig.count);
                sqlQuery.distinct = true;

                List<Map<String, Object>> list = AiDataManager.getInstance().query(sqlQuery);

                ArrayList<AlitaEvent> events = new ArrayList<>();
                for (Map<String, Object> row : list) {
                    // Columns are copied into EventEntity fields by a fixed pairing whose names
                    // differ, such as nm into category, cid into action and tm into createTime.
                    // Any unexpected failure drops just this row.
                    try {
                        EventEntity backTraceEvent = new EventEntity();
                        backTraceEvent.appVersion = getString(row, "category");
                        backTraceEvent.clickTime = getLong(row, "duration");
                        backTraceEvent.category = getString(row, "nm");
                        backTraceEvent.action = getString(row, "cid");
                        backTraceEvent.label = getString(row, "refer_cid");
                        Map<String, Object> params;
                        try {
                            String value = getString(row, "val_lab");
                            // A missing or empty val_lab, or JSON that fails to parse, gives empty
                            // params instead of dropping the row.
                            if (TextUtils.isEmpty(value)) {
                                params = Collections.emptyMap();
                            } else {
                                params = GsonUtils2.fromJsonToMap(value);
                            }
                        } catch (Exception e) {
                            params = Collections.emptyMap();
                        }
                        backTraceEvent.params = params;
                        backTraceEvent.sessionId = getString(row, "bid");
                        int isAuto;
                        try {
                            String value = getString(row, "is_auto");
                            if (TextUtils.isEmpty(value)) {
                                isAuto = 0;
                            } else {
                                // A non-numeric is_auto such as "yes" falls back to 0, and nt
                                // below is handled the same way.
                                isAuto = Integer.parseInt(value);
                            }
                        } catch (Exception e) {
                            isAuto = 0;
                        }
                        backTraceEvent.flags = isAuto;
                        int nt;
                        try {
                            String value = getString(row, "nt");
                            if (TextUtils.isEmpty(value)) {
                                nt = 0;
                            } else {
                                nt = Integer.parseInt(value);
                            }
                        } catch (Exception e) {
                            nt = 0;
                        }
                        backTraceEvent.type = nt;
                        backTraceEvent.createTime = getLong(row, "tm");
                        backTraceEvent.updateTime = getLong(row, "seq");
                        backTraceEvent.osVersion = getString(row, "msid");
                        events.add(new AlitaEvent(backTraceEvent));
                    } catch (Exception ignored) {

                    }
                }

                Map<String, Object> alitaData = new HashMap<>();
                alitaData.put("bundle_id", config.getBundleId());
                JSONArray jsonArray = new JSONArray();
                for (AlitaEvent event : events) {
                    jsonArray.put(event.toJson());
                }
                alitaData.put("value", jsonArray.toString());

                // Rebuilds the same clauses against BaseTable only for the log entry; this SQL is
                // not run here.
                AiDataManager.SqlBuilder sqlBuilder = new AiDataManager.SqlBuilder();
                sqlBuilder.setColumns(sqlQuery.columns);
                sqlBuilder.setTable("BaseTable");
                sqlBuilder.setWhere(sqlQuery.where);
                sqlBuilder.setGroupBy(sqlQuery.groupBy);
                sqlBuilder.setHaving(sqlQuery.having);
                sqlBuilder.setOrderBy(sqlQuery.orderBy);
                sqlBuilder.setLimit(sqlQuery.limit);
                alitaData.put("sql", sqlBuilder.build());
                AlitaLogger.log("alita_ar", "backtrace_sql_result", alitaData);

                workerHandler.post(new BackTraceResultTask(EventAutoRunner.this, events));
            }
        }, "");
    }

    /**
     * Returns 0 for a missing, null, empty or non-numeric value; for example "12x" gives 0 and
     * "42" gives 42.
     */
    public static long getLong(Map<String, Object> map, String key) {
        try {
            String value = getString(map, key);
            if (!TextUtils.isEmpty(value)) {
                return Long.parseLong(value);
            }
        } catch (Exception e) {

        }
        return 0L;
    }

    /**
     * Returns null when the key is absent or maps to null; other values are stringified, so a Long
     * 5 gives "5".
     */
    public static String getString(Map<String, Object> map, String key) {
        if (map.containsKey(key)) {
            Object val = map.get(key);
            if (val != null) {
                return val.toString();
            }
        }
        return null;
    }

}
