/*
 * Keeps the latest long-link and short-link records and folds them into one OutputNetStatusData,
 * current, which is returned to callers and reported as metrics extras. update stores an incoming
 * record under a static lock, copies its numbers into current through fillStatus, chooses the
 * overall status again, and then reports current. The two links write different fields of current,
 * so each update keeps the other link's last values.
 */
package com.dianping.nvnetwork.shark.monitor;

import com.dianping.nvnetwork.shark.monitor.cronet.CronetNetMonitor;
import com.dianping.nvnetwork.shark.monitor.longlink.LongLinkStatus;
import com.dianping.nvnetwork.shark.monitor.shortlink.ShortLinkNetResult;
import com.dianping.nvnetwork.shark.monitor.util.NetworkUtil;
import com.meituan.android.paybase.password.utils.PasswordUtils;
import com.meituan.metrics.traffic.report.NetLogReporter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 负责根据长连和短连的结果计算最新的网络状态
 */
public final class NetStatusStore {
    /**
     * Latest record per link, together with its creation time; fillStatus uses the times for the
     * 60 s freshness test.
     */
    public volatile LongLinkStatus longLinkRecord;
    public volatile ShortLinkNetResult shortLinkRecord;
    public volatile long longLinkTime;
    public volatile long shortLinkTime;
    /**
     * Changed in place and returned by update, so callers hold an object that later updates
     * change, unless an OutputNetStatusData record replaces it.
     */
    public volatile OutputNetStatusData current;

    public static volatile NetStatusStore instance;

    /**
     * A higher rank means a worse status: UNKNOWN 0, GOOD 1, MODERATE 2, BAD 3, OFFLINE 4.
     */
    public final static HashMap<NetMonitorStatus, Integer> statusRank;
    /**
     * Static, so it is shared by all instances; it guards the record and time fields during
     * update.
     */
    public final static Object lock;

    static {
        lock = new Object();
        HashMap rank = new HashMap();
        statusRank = rank;
        rank.put(NetMonitorStatus.UNKNOWN, 0);
        statusRank.put(NetMonitorStatus.GOOD, 1);
        statusRank.put(NetMonitorStatus.MODERATE, 2);
        statusRank.put(NetMonitorStatus.BAD, 3);
        statusRank.put(NetMonitorStatus.OFFLINE, 4);
    }

    static public NetStatusStore getInstance() {
        if (instance == null) {
            synchronized (NetStatusStore.class) {
                if (instance == null) {
                    instance = new NetStatusStore();
                }
            }
        }

        return instance;
    }

    public NetStatusStore() {
        // Starts as UNKNOWN with source 0, so fillStatus and notifyMetrics have an object before
        // any record arrives.
        this.current = new OutputNetStatusData(0, NetMonitorStatus.UNKNOWN);
    }

    /**
     * 用指定连接类型的最新结果更新current，并重新选出最终的网络状态
     *
     * @param connectType 1 为长连，2 为短连
     */
    public final void fillStatus(int connectType) {
        if (this.current == null)
            return;

        // Long-link scores fill tcpRtt, connectRtt, sslRtt, httpRtt and requestRtt, and the
        // status, source and two of the scores also go into extras under shark keys.
        if (connectType == 1 && longLinkRecord != null) {
            if (NetMonitorConfig.getInstance().isEnableV2()) {
                current.statusV2 = longLinkRecord.getStatusV2();
                current.sourceV2 = longLinkRecord.getSourceV2();
                current.dnsRtt = longLinkRecord.altRttScore;
                if (longLinkRecord.getStatusV2() != null) {
                    current.extras.put("shark_status_v2", longLinkRecord.getStatusV2().getType());
                }
                current.extras.put("shark_source_v2", longLinkRecord.getSourceV2());
            }
            current.time = longLinkRecord.getTime();
            current.tcpRtt = longLinkRecord.getRttScore();
            current.connectRtt = longLinkRecord.connectScore;
            current.sslRtt = longLinkRecord.failScore;
            current.httpRtt = longLinkRecord.getRttSampleScore();
            current.requestRtt = longLinkRecord.getPingScore();
            current.extras.put("shark_status", longLinkRecord.getStatus().getType());
            current.extras.put("shark_source", longLinkRecord.getSource());
            current.extras.put("shark_api_tcprtt", longLinkRecord.connectScore);
            current.extras.put("shark_conf_tcprtt", longLinkRecord.failScore);
        }

        // Only ttfb, responseRtt and the http extras change here, so long-link numbers from
        // earlier updates stay. time always holds the time of whichever link updated last.
        if (connectType == 2 && shortLinkRecord != null) {
            if (NetMonitorConfig.getInstance().isEnableV2()) {
                current.statusV2 = shortLinkRecord.getStatusV2();
                current.sourceV2 = shortLinkRecord.getSourceV2();
                current.responseRtt = shortLinkRecord.rttWindowAverage;
                if (shortLinkRecord.getStatusV2() != null) {
                    current.extras.put("http_status_v2", shortLinkRecord.getStatusV2().getType());
                }
                current.extras.put("http_source_v2", shortLinkRecord.getSourceV2());
            }
            current.time = shortLinkRecord.getTime();
            current.ttfb = shortLinkRecord.getRttAverage();
            current.extras.put("http_status", shortLinkRecord.getStatus().getType());
            current.extras.put("http_source", shortLinkRecord.getSource());
            current.extras.put("http_img_ttfb", shortLinkRecord.rttFirstTypeAverage);
            current.extras.put("http_file_ttfb", shortLinkRecord.rttSecondTypeAverage);
        }

        if (NetMonitorConfig.getInstance().extraLogV2Enable) {
            CronetRttRecord record = CronetNetMonitor.getInstance().getJavaStatus();
            if (record != null) {
                current.extras.put("crn_http_rtt", record.getHttpRtt());
            }
        }

        long now = NetworkUtil.elapsedMillis();
        // 长连结果在60s内有效；两者都有效时取较差的状态，相同时以本次更新的连接类型为准
        if (longLinkRecord != null && now - longLinkTime <= 60000L || shortLinkRecord == null) {
            if (shortLinkRecord != null && now - shortLinkTime <= 60000L || longLinkRecord == null) {
                if (longLinkRecord != null && shortLinkRecord != null) {
                    int longRank = statusRank.get(longLinkRecord.getStatus());
                    int shortRank = statusRank.get(shortLinkRecord.getStatus());
                    // The short link wins when its rank is strictly higher, or on a tie when this
                    // update did not come from the long link (connectType 1).
                    if (longRank <= shortRank && (longRank != shortRank || connectType != 1)) {
                        current.status = shortLinkRecord.getStatus();
                        current.source = shortLinkRecord.getSource();
                    } else {
                        current.status = longLinkRecord.getStatus();
                        current.source = longLinkRecord.getSource();
                    }
                }
            } else {
                current.status = longLinkRecord.getStatus();
                current.source = longLinkRecord.getSource();
            }
        } else {
            current.status = shortLinkRecord.getStatus();
            current.source = shortLinkRecord.getSource();
        }
    }

    /**
     * An OutputNetStatusData record becomes current; if its source is 8, both stored link records
     * and their times are cleared. A long-link or short-link record replaces the stored one of its
     * kind, logs a change against the previous status or UNKNOWN, and refills current. Metrics are
     * reported on every call.
     */
    public final OutputNetStatusData update(NetQualityRecord record) {
        NetMonitorStatus previousStatus = NetMonitorStatus.UNKNOWN;

        if (record instanceof OutputNetStatusData) {
            this.current = (OutputNetStatusData) record;
            if (NetMonitorConfig.getInstance().isEnableV2()) {
                this.current.statusV2 = record.statusV2;
                this.current.sourceV2 = record.sourceV2;
            }

            if (this.current.getSource() == 8) {
                synchronized (lock) {
                    this.longLinkRecord = null;
                    this.shortLinkRecord = null;
                    this.longLinkTime = 0;
                    this.shortLinkTime = 0;
                }

                PasswordUtils.logDebug("网络类型发生变更，清空长连和短连网络质量");
            }

        }

        synchronized (lock) {
            if (record instanceof LongLinkStatus) {
                if (this.longLinkRecord != null) {
                    previousStatus = this.longLinkRecord.getStatus();
                }

                if (record.getStatus() != previousStatus) {
                    PasswordUtils.logDebug("长连网络质量变更, " + previousStatus + " ==> " + record.getStatus() + ", source = " + record.getSource());
                }

                this.longLinkRecord = (LongLinkStatus) record;
                this.longLinkTime = record.getTime();
                this.fillStatus(1);
            }

            // Reset so that the short-link comparison does not reuse the long-link previous
            // status.
            previousStatus = NetMonitorStatus.UNKNOWN;
            if (record instanceof ShortLinkNetResult) {
                if (this.shortLinkRecord != null)
                    previousStatus = this.shortLinkRecord.getStatus();

                if (record.getStatus() != previousStatus) {
                    PasswordUtils.logDebug("短连网络质量变更, " + previousStatus + " ==> " + record.getStatus() + ", source = " + record.getSource());
                }

                this.shortLinkRecord = (ShortLinkNetResult) record;
                this.shortLinkTime = record.getTime();
                this.fillStatus(2);
            }

            this.notifyMetrics();
        }

        return this.current;
    }

    /**
     * 将当前网络状态上报给Metrics
     */
    public final void notifyMetrics() {
        // Keeps insertion order. Extras are copied into a new HashMap, so the reported value is a
        // snapshot and not the live map that later updates change.
        Map metaExtras = new LinkedHashMap();
        metaExtras.put("netStatus", this.current.getStatus().getType());
        if (NetMonitorConfig.getInstance().isEnableV2()) {
            if (this.current.statusV2 != null) {
                metaExtras.put("netStatusV2", this.current.statusV2.getType());
            }
            metaExtras.put("sourceV2", this.current.sourceV2);
            metaExtras.put("tcpRttV2", this.current.dnsRtt);
            metaExtras.put("ttfbV2", this.current.responseRtt);
        }
        metaExtras.put("netStatusUptTime", this.current.getTime());
        metaExtras.put("tcpRtt", this.current.getTcpRtt());
        metaExtras.put("httpRtt", this.current.getHttpRtt());
        metaExtras.put("throughPut", this.current.getRequestRtt());
        metaExtras.put("ttfb", this.current.getTtfb());
        metaExtras.put("extra", new HashMap(this.current.getExtras()));
        NetLogReporter.setDolphinExtras(metaExtras);
        metaExtras.toString();
    }
}
