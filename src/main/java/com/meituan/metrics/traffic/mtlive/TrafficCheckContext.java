/*
 * Carries one check through the filter chain: the current stream, the shared stream list, the
 * traffic record and the snapshot as inputs, and a ReportInfo that filters fill in as output. The
 * constructor always makes a fresh ReportInfo. clear drops every reference, after which both
 * filters decline at their first null check.
 */
package com.meituan.metrics.traffic.mtlive;

import com.meituan.metrics.traffic.TrafficRecord;
import com.meituan.metrics.util.TrafficSnapshot;

import java.util.List;

/**
 * @desc: 电量排查，Filter 链上下文
 */
public final class TrafficCheckContext<T extends TrafficRecord.StreamRecord> {

    public T mStream;
    /**
     * Held by reference, so the stream BytesThresholdFilter appends shows up in the caller's list.
     */
    public List<T> mStreams;
    public TrafficRecord mTrafficRecord;
    public TrafficSnapshot mNetInfo;

    /**
     * An inner, non-static class, so each instance belongs to one enclosing context.
     */
    public final class ReportInfo {
        public String reason;
        public long value;
        public long mobileTotal;
    }

    /**
     * Set to null by clear, and no setter recreates it, so a context reused through the setters
     * after clear has no ReportInfo.
     */
    public ReportInfo reportInfo;

    public TrafficCheckContext(T stream, TrafficRecord trafficRecord, List<T> mtLives, TrafficSnapshot streamNetStat) {
        this.mStream = stream;
        this.mTrafficRecord = trafficRecord;
        this.mStreams = mtLives;
        this.mNetInfo = streamNetStat;

        this.reportInfo = new ReportInfo();
    }

    public final void clear() {
        this.mStream = null;
        this.mTrafficRecord = null;
        this.mStreams = null;
        this.mNetInfo = null;

        this.reportInfo = null;
    }

    public final T getStream() {
        return mStream;
    }

    public final List<T> getStreams() {
        return mStreams;
    }

    public final TrafficRecord getTrafficRecord() {
        return mTrafficRecord;
    }

    public final TrafficSnapshot getNetInfo() {
        return mNetInfo;
    }

    public final void setStream(T stream) {
        this.mStream = stream;
    }

    public final void setStreams(List<T> mtLives) {
        this.mStreams = mtLives;
    }

    public final void setTrafficRecord(TrafficRecord trafficRecord) {
        this.mTrafficRecord = trafficRecord;
    }

    public final void setNetInfo(TrafficSnapshot mNetInfo) {
        this.mNetInfo = mNetInfo;
    }
}
