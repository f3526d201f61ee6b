/*
 * Send packet for command 107 carrying a biz id, topic, message id and offset set under short JSON
 * keys. On success it logs, records an uplink metric of the packet's size and reports; on failure
 * it only logs. Both log lines use the requestId stored by SendBean.onSendStart, which is null if
 * that hook never ran.
 */
package com.dianping.sdk.pike.packet;

import androidx.annotation.Keep;

import com.dianping.sdk.pike.metrics.PikeMetricsType;
import com.dianping.sdk.pike.util.PikeMetricsReporter;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.meituan.miscmonitor.MiscMonitor;

import java.util.Set;

@Keep
public class RrpcMessageUpSendNewBean extends SendBean {
    @Expose
    @SerializedName("b")
    public String bizId;

    @Expose
    @SerializedName("t")
    public String topicName;

    @Expose
    @SerializedName("m")
    public String messageId;

    @Expose
    @SerializedName("s")
    public Set<Integer> offset;


    @Override
    public int command() {
        return 107;
    }

    @Override
    public void onSendSuccess(long timeConsume) {
        MiscMonitor.log(SendBean.TAG, String.format("send rrpc new reply message success, requestId: %s, messageId: %s.", requestId, messageId));

        // size() reads the data and payload caches, so the metric reflects whatever was cached
        // before sending; reportMetrics is called right after each record.
        PikeMetricsReporter.recordMetrics(PikeMetricsType.UpLinkMessage, bizId, size());
        PikeMetricsReporter.reportMetrics();
    }

    @Override
    public void onSendFailed(int errCode, long timeConsume) {
        MiscMonitor.log(SendBean.TAG, String.format("send rrpc new reply message failed, requestId: %s, messageId: %s, errCode %s.", requestId, messageId, errCode));


    }

    @Override
    public String monitorCommand() {
        return "pike_rrpc_reply_new";
    }
}
