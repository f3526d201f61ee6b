/*
 * Tracks one outgoing send: its request id, timing, counters and the callbacks to fire. start
 * stamps the start time and calls onSendStart only while attemptCount is 0. finish reports success
 * or failure with the elapsed time, fires the reply callback's onFinish, and can emit a command
 * metric.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.PikeBaseListener;
import com.dianping.sdk.pike.PikeCoreConfig;
import com.dianping.sdk.pike.packet.ReplyBean;
import com.dianping.sdk.pike.packet.SendBean;
import com.dianping.sdk.pike.packet.TypedSendBean;
import com.dianping.sdk.pike.util.PikeMetricsReporter;
import com.dianping.sdk.pike.util.PikeUtils;

public final class SendRecord {
    public SendBean sendCallback;
    public ReplyBean finishCallback;
    public final int hashKey;
    public final String uuid;
    public boolean started = false;
    public long startTime;
    public boolean sendSuccess;
    public int errorCount;
    public volatile PikeBaseListener connection;
    public int failCode;
    public boolean isSendable = true;

    public long timeoutMs = PikeCoreConfig.sendTimeoutMs;
    public long createdAt;
    public int retryCount;
    public int attemptCount;
    public int sendCount;
    public String tag;
    public String extraInfo = "";

    public SendRecord() {
        uuid = PikeUtils.generateRequestId();
        // hashKey is the request id parsed as a decimal int. generateRequestId must therefore
        // return a numeric string within int range, or construction throws NumberFormatException.
        hashKey = Integer.valueOf(uuid);
    }

    public void start() {
        started = true;
        // Once attemptCount is above 0, later start calls keep the original start time and send no
        // second onSendStart.
        if (attemptCount == 0) {
            startTime = PikeUtils.now();
            if (sendCallback != null) {
                sendCallback.onSendStart(uuid);
            }
        }
    }

    public void notifyRetry() {
        SendBean sendBeanCallback = sendCallback;
        if (sendBeanCallback != null) {
            sendBeanCallback.onSendRetry();
        }
    }

    public void finish() {
        //------>上报
        long cost = PikeUtils.now();
        long realCost = 0;
        // A record that was never started reports a cost of 0 rather than the raw current time.
        if (started) {
            realCost = cost - startTime;
        }
        SendBean sendBeanCallback = sendCallback;
        if (sendBeanCallback != null) {
            if (sendSuccess) {
                sendBeanCallback.onSendSuccess(realCost);
            } else {
                sendBeanCallback.onSendFailed(failCode, realCost);
            }
        }
        ReplyBean replyBeanCallback = finishCallback;
        if (replyBeanCallback != null) {
            replyBeanCallback.onFinish();
        }
        // The metric is sent only for started sends with a non-empty command name. Its code is 200
        // on success, otherwise failCode, and the cost is narrowed to int.
        if (started && PikeCoreConfig.commandMonitorEnabled) {
            String monitorCommand = "";
            if (sendCallback != null) {
                monitorCommand = sendCallback.monitorCommand();
            }
            if (!androidx.core.math.CommonUtils.isNullOrEmpty(monitorCommand)) {
                int reqSize = sendCallback != null ? sendCallback.size():0;
                int rspSize = finishCallback != null?finishCallback.size():0;
                int code = sendSuccess ? 200:failCode;
                String typeName = "";
                if (sendCallback instanceof TypedSendBean) {
                    typeName = ((TypedSendBean) sendCallback).typeName;
                }
                PikeMetricsReporter.reportCommand(monitorCommand, code, reqSize, rspSize, (int) realCost, extraInfo, typeName);
            }
        }
    }

}
