/*
 * Runs one consistency check: it builds a time window ending a configured number of seconds before
 * now, reads matching events for the configured names from BaseTable, and groups them by session
 * and request into a ConsistencyDetailData sent to Monitor. A stored last-check time lets a run
 * return early without querying. Every path that completes marks the shared AIDataState as done
 * and stores a new last-check time, so callers can tell that the check has run.
 */
package com.meituan.android.common.aidata.data;

import android.os.SystemClock;

import com.meituan.android.common.aidata.cache.result.CacheResult;
import com.meituan.android.common.aidata.cache.result.CacheValue;
import com.meituan.android.common.aidata.config.AiDataConfig;
import com.meituan.android.common.aidata.database.CacheDatabaseHelper;
import com.meituan.android.common.aidata.monitor.Monitor;
import com.meituan.android.common.aidata.utils.CheckTimeStore;
import com.meituan.android.common.aidata.utils.CollectionUtils;
import com.meituan.android.paybase.password.utils.PasswordUtils;
import com.meituan.android.time.SntpClock;

import java.util.List;

public final class ConsistencyCheckTask implements Runnable {
    public final CheckTimeStore timeStore;
    public final AIDataState state;
    public final AiDataConfig config;

    public ConsistencyCheckTask(AIDataState state, CheckTimeStore timeStore, AiDataConfig config) {
        this.state = state;
        this.timeStore = timeStore;
        this.config = config;
    }
    
    @Override
    public final void run() {
        // The window start is now minus the duration in milliseconds; with a duration of 3600 the
        // start is 3,600,000 ms before the SNTP time. The end is the shifted start, capped at now
        // so the window never reaches into the future.
        int checkRangeSeconds = AiDataConfig.getInstance().getConsistencyCheckDuration();
        long currentTimeMillis = SntpClock.currentTimeMillis();
        long preEndTimeStamp = currentTimeMillis - checkRangeSeconds * 1000;
        long[] array = new long[2];
        array[0] = preEndTimeStamp;
        long toTm = Math.min(PasswordUtils.shiftTime(preEndTimeStamp, 1), currentTimeMillis);
        array[1] = toTm;
        long fromTm = array[0];

        // Skip the query when the last check already covers this time range
        long storeMaxTm = timeStore.getLastCheckTime();
        // An earlier check at or after the window start means this range was already handled, so
        // the state is still marked done and the store updated without touching the database.
        if (storeMaxTm >= fromTm) {
            state.consistencyCheckDone = true;
            timeStore.setLastCheckTime(System.currentTimeMillis());
            return;
        }
        long toTimeTm = array[1];

        int limit = config.getConsistencyLimit();
        List<String> nmList = config.getConsistencyNmFilter();
        StringBuilder nmBuilder = new StringBuilder();
        nmBuilder.append("nm IN ( ");
        // Names are quoted one by one with embedded single quotes doubled, so a filter of [a,
        // it's] becomes nm IN ( 'a', 'it''s' ).
        for (int i = 0, size = nmList.size(); i < size; i++) {
            if (i != 0) {
                nmBuilder.append(", ");
            }
            nmBuilder.append("'").append(String.valueOf(nmList.get(i)).replace("'", "''")).append("'");
        }
        // Rows come back ordered by tm ascending, so the events under each request end up in time
        // order; the limit caps how many rows one run reports.
        String sql = "SELECT msid, req_id, seq, category, cid, bid, nm, tm, duration FROM BaseTable WHERE tm BETWEEN "
                + fromTm
                + " AND "
                + toTimeTm
                + " AND "
                + nmBuilder.append(" )").toString()
                + " order by tm asc limit "
                + limit;
        SystemClock.elapsedRealtime();
        List<CacheResult> results = CacheDatabaseHelper.getInstance().queryBySql(sql);
        ConsistencyDetailData reportData = new ConsistencyDetailData();
        reportData.tm_start = fromTm;
        reportData.tm_end = toTimeTm;
        reportData.nm_filter = nmList;
        reportData.limit = limit;
        // A null result list is treated as empty, so an empty report with only the window and
        // filter is still sent.
        for (CacheResult result : CollectionUtils.safeList(results)) {
            String msid = result.getValue("msid").toString();
            if (msid == null) {
                msid = "";
            }
            ConsistencyDetailData.SessionData sessionData = reportData.getSessionData(msid);
            String reqId = result.getValue("req_id").toString();
            if (reqId == null) {
                reqId = "";
            }
            ConsistencyDetailData.ReqData reqData = sessionData.getReqData(reqId);
            ConsistencyDetailData.EvsData evsData = new ConsistencyDetailData.EvsData();
            evsData.seq = result.getValue("seq").asLong();
            evsData.category = result.getValue("category").toString();
            evsData.cid = result.getValue("cid").toString();
            evsData.bid = result.getValue("bid").toString();
            evsData.nm = result.getValue("nm").toString();
            evsData.tm = result.getValue("tm").asLong();
            CacheValue duration = result.getValue("duration");
            // duration is only copied when the column has a value; otherwise the Long field stays
            // null.
            if (duration.toString() != null) {
                evsData.duration = duration.asLong();
            }
            reqData.addEvsData(evsData);
        }
        SystemClock.elapsedRealtime();
        Monitor.InstanceHolder.INSTANCE.reportConsistency(reportData);
        state.consistencyCheckDone = true;
        timeStore.setLastCheckTime(System.currentTimeMillis());
    }
}
