/*
 * Turns Pike events into lines written through MiscMonitor.logPike, each under a tag such as
 * metrics, command, down, deliver, sync or traffic. Byte counts build up in the shared traffic map
 * through recordMetrics, which both down-message reporters also call. reportMetrics then logs and
 * zeroes each counter, so each traffic line covers only the bytes since the previous call.
 * shouldTraceKey is a lookup in the shared tracedKeys set.
 */
package com.dianping.sdk.pike.util;

import com.dianping.sdk.pike.metrics.PikeMetricsType;
import com.dianping.sdk.pike.packet.MessageDeliverPacket;
import com.dianping.sdk.pike.packet.RrpcMessageDownReplyNewBean;
import com.meituan.miscmonitor.MiscMonitor;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Pike's reports: each command's outcome, the down messages, the sync trace, and the traffic
 * counted per type and business (written out and reset by reportMetrics). They go to the Pike log.
 */
public final class PikeMetricsReporter {

    /** Bytes per "type/bizId" since the last reportMetrics. */
    public static final Map<String, AtomicLong> traffic = new ConcurrentHashMap<>();

    /** Keys of kv topics whose sync is traced message by message. */
    public static final Set<String> tracedKeys = ConcurrentHashMap.newKeySet();

    private PikeMetricsReporter() {
    }

    /**
     * A null message adds nothing; otherwise it follows a space at the end, so message "timeout"
     * ends the line with " timeout".
     */
    public static void report(int code, int command, String bizId, String topic, String value, int count,
                              String message, Object a, Object b, Object linker, boolean connected,
                              int version, int pending) {
        MiscMonitor.logPike("metrics", "cmd " + command + " code " + code + " biz " + bizId + " topic " + topic
                + " value " + value + " count " + count + " linker " + linker + " connected " + connected
                + " pending " + pending + (message == null ? "" : " " + message));
    }

    public static void reportCommand(String command, int code, int requestSize, int responseSize, int cost,
                                     String extra, String typeName) {
        // typeName and extra are appended only when non-null and non-empty; command "sub", code 0,
        // sizes 10 and 20 and cost 5 give "sub code 0 req 10 rsp 20 cost 5ms".
        MiscMonitor.logPike("command", command + " code " + code + " req " + requestSize + " rsp " + responseSize
                + " cost " + cost + "ms" + (typeName == null || typeName.isEmpty() ? "" : " type " + typeName)
                + (extra == null || extra.isEmpty() ? "" : " " + extra));
    }

    public static void recordMetrics(PikeMetricsType type, String bizId, int bytes) {
        String key = type + "/" + bizId;
        AtomicLong counter = traffic.get(key);
        // Two threads can both find no counter here; putIfAbsent keeps only the first AtomicLong,
        // and the re-read makes both add to that same one, so no bytes are lost.
        if (counter == null) {
            traffic.putIfAbsent(key, new AtomicLong());
            counter = traffic.get(key);
        }
        counter.addAndGet(bytes);
    }

    public static void reportMetrics() {
        for (Map.Entry<String, AtomicLong> entry : traffic.entrySet()) {
            // getAndSet(0) reads and clears in one atomic step, so bytes added while this loop
            // runs go into the next report; keys stay in the map, and those at zero are not
            // logged.
            long bytes = entry.getValue().getAndSet(0);
            if (bytes > 0) {
                MiscMonitor.logPike("traffic", entry.getKey() + " " + bytes + " bytes");
            }
        }
    }

    public static void reportDownMessage(String bizId, RrpcMessageDownReplyNewBean packet, boolean delivered) {
        // A null messageList counts as zero messages; the traffic recorded is packet.size(), not
        // the message count.
        int count = packet.messageList == null ? 0 : packet.messageList.size();
        recordMetrics(PikeMetricsType.DownLinkMessage, bizId, packet.size());
        MiscMonitor.logPike("down", "biz " + bizId + " topic " + packet.topicName + " messages " + count
                + " ack " + packet.ackOffset + (delivered ? " delivered" : " dropped"));
    }

    public static void reportMessageReceived(String bizId, MessageDeliverPacket packet, boolean delivered, boolean duplicate) {
        // A null payload is recorded as zero bytes.
        recordMetrics(PikeMetricsType.DownLinkMessage, bizId, packet.payload == null ? 0 : packet.payload.length);
        MiscMonitor.logPike("deliver", "biz " + bizId + " message " + packet.messageId
                + (delivered ? " delivered" : " dropped") + (duplicate ? " duplicate" : ""));
    }

    public static void reportSyncTrace(int step, int command, String bizId, String topic, String value, int kv,
                                       String message, int connectStatus, String clientId, int appState,
                                       int clientType, int version, int queueSize) {
        MiscMonitor.logPike("sync", "step " + step + " cmd " + command + " biz " + bizId + " topic " + topic
                + " value " + value + " kv " + kv + " " + message + " conn " + connectStatus + " client " + clientId
                + " app " + appState + " queue " + queueSize);
    }

    public static boolean shouldTraceKey(String keyName) {
        // The null check comes first because a ConcurrentHashMap key set throws on a null lookup,
        // so a null key is reported as not traced.
        return keyName != null && tracedKeys.contains(keyName);
    }
}
