/*
 * Parses each RRPC frame into a RrpcMessageDownReplyNewBean and reports parse metrics. It drops
 * any message whose id is among the last 50 seen and dispatches the rest. The id queue is shared
 * across calls to handle and works as a bounded first-in-first-out window.
 */
package com.dianping.sdk.pike.handler;

import com.dianping.sdk.pike.PikeCoreConfig;
import com.dianping.sdk.pike.packet.ReceivedFrame;
import com.dianping.sdk.pike.packet.RrpcMessageDownReplyNewBean;
import com.dianping.sdk.pike.service.PikeServiceCore;
import com.dianping.sdk.pike.service.SendRecord;
import com.dianping.sdk.pike.util.PikeMetricsReporter;
import com.meituan.miscmonitor.MonitorLog;
import dianping.com.nvlinker.LinkerStatus;

import java.util.concurrent.ArrayBlockingQueue;

public final class RrpcMessageDownHandler<R extends RrpcMessageDownReplyNewBean> extends BaseHandler<R> {

    // Recently received message ids, used to drop duplicates
    public final ArrayBlockingQueue recentMessageIds = new ArrayBlockingQueue(50);

    public RrpcMessageDownHandler(PikeServiceCore core) {
        super(core, (Class<R>) (Class) RrpcMessageDownReplyNewBean.class, "rrpc message down", -33);
    }

    @Override
    public final void handle(SendRecord record, ReceivedFrame packet) {
        // Metric stage 1 is reported before parsing, and only for frame type 104.
        if (packet.type == 104) {
            PikeMetricsReporter.report(1, 104, null, null, "0", -1, null, true, true, LinkerStatus.current(), true, PikeCoreConfig.metricsConfig, 0);
        }

        RrpcMessageDownReplyNewBean reply = (RrpcMessageDownReplyNewBean) parseMessage(packet);
        // A reply without a message id is counted as a parse failure, since it cannot be checked
        // for duplicates.
        if (reply == null || reply.messageId == null) {
            PikeMetricsReporter.report(-1, 104, null, null, "-1", -1, "parse failed", true, true, LinkerStatus.current(), true, PikeCoreConfig.metricsConfig, 0);
            return;
        }

        if (packet.type == 104) {
            PikeMetricsReporter.report(2, 104, reply.bizId, reply.topicName, String.valueOf(reply.ackOffset), -1, "parse success", true, true, LinkerStatus.current(), true, PikeCoreConfig.metricsConfig, 0);
        }

        String messageId = reply.messageId;
        // This check is a linear scan over at most 50 stored ids.
        if (recentMessageIds.contains(messageId)) {
            MonitorLog.log("MessageDownNewHandler", "message id exist." + "messageId : " + messageId);
            PikeMetricsReporter.report(-101, 104, null, null, "0", -1, null, true, true, LinkerStatus.current(), true, PikeCoreConfig.metricsConfig, 0);
            return;
        }
        // Removing the oldest id first stops offer from being rejected by the capacity-50 queue.
        // For example, when 50 ids are stored, a new 51st id evicts the earliest one.
        if (recentMessageIds.size() >= 50) {
            recentMessageIds.poll();
        }
        recentMessageIds.offer(messageId);
        dispatch((R) reply);
    }

}
