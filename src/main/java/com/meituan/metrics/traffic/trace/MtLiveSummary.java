/*
 * Accumulates mtlive traffic into a rolling check cycle. onTrafficRecord passes on only records
 * whose detail type is "mtlive", and handleMtLive feeds each stream into a TrafficCheckContext
 * that runs through a BytesThresholdFilter chained to a DurationFilter. When that chain returns
 * true, the counter, context, chain and stream list are all reset, so the next record starts a
 * fresh cycle. Every record that passes the type check still reaches the parent's onTrafficRecord,
 * even when its stream is missing or handling it throws.
 */
package com.meituan.metrics.traffic.trace;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.metrics.traffic.TrafficRecord;
import com.meituan.metrics.traffic.mtlive.BytesThresholdFilter;
import com.meituan.metrics.traffic.mtlive.DurationFilter;
import com.meituan.metrics.traffic.mtlive.TrafficCheckContext;
import com.meituan.metrics.util.TrafficSnapshot;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * MtLive页面流量汇总
 */

public final class  MtLiveSummary extends SummaryTrafficTrace {

    // 当前周期的流量计数
    public TrafficSnapshot counter = new TrafficSnapshot();

    /**
     * Handed to the context on each call and emptied at the end of every cycle rather than
     * replaced, so the same list instance stays shared.
     */
    public final CopyOnWriteArrayList<TrafficRecord.MtLiveStream> mtLiveRecords = new CopyOnWriteArrayList<>();

    /**
     * The threshold fields below are read only when the chain is built, so changing them takes
     * effect from the next cycle.
     */
    public BytesThresholdFilter sessionManager = null;

    // 时长阈值：1小时
    public long timeoutMillis = 1 * 60 * 60 * 1000L;
    // 流量下限阈值：50M
    public long lowThresholdBytes = 50 * 1024 * 1024L;
    // 流量上限阈值：100M
    public long highThresholdBytes = 100 * 1024 * 1024L;

    public TrafficCheckContext session;

    public MtLiveSummary() {
        super("mtliveSummary", true);
    }

    @Override
    public final void onTrafficRecord(TrafficRecord tr, int processType) {
        // 1.当记录为NULL或者类型不是mtlive时,直接返回
        if (tr == null || tr.getDetail() == null || !TextUtils.equals("mtlive", tr.getDetail().trafficType)) {
            return;
        }
        TrafficRecord.MtLiveStream stream = tr.getMtLive();
        if (stream != null) {
            // Failures in the cycle check are swallowed here so the record is still passed to the
            // parent.
            try {
                handleMtLive(tr, stream);
            } catch (Throwable e) {
                e.getMessage();
            }
        }
        // 2.对具体最新的record进行业务处理
        super.onTrafficRecord(tr, processType);
    }

    @SuppressLint("LongLogTag")
    public final void handleMtLive(@NonNull TrafficRecord trafficRecord, @NonNull TrafficRecord.MtLiveStream stream) {
        try{
            // 计算MT流量
            if (session == null || sessionManager == null) {
                // Built on the first record and again after each reset; the chain checks byte
                // thresholds first, then duration.
                session = new TrafficCheckContext(stream, trafficRecord, mtLiveRecords, counter);
                sessionManager = new BytesThresholdFilter(lowThresholdBytes, highThresholdBytes);
                sessionManager.setNext(new DurationFilter(timeoutMillis));
            } else {
                // Reuses the existing context, pointing it at the latest record and the current
                // shared counter and list.
                session.setStream(stream);
                session.setTrafficRecord(trafficRecord);
                session.setStreams(mtLiveRecords);
                session.setNetInfo(counter);
            }
            // 满足过滤条件时清空，进行下一次计算
            if (sessionManager.process(session)) {
                try {
                    this.counter = new TrafficSnapshot();
                    // 重置session和过滤器
                    this.session.clear();
                    // Nulling both makes the next call take the rebuild branch, which also picks
                    // up the new counter assigned above.
                    this.sessionManager = null;
                    this.session = null;
                    // 清空统计流列表
                    this.mtLiveRecords.clear();
                } catch (Throwable e) {
                    e.getMessage();
                }
            }
        } catch (Throwable e) {
            e.getMessage();
        }
    }
}
