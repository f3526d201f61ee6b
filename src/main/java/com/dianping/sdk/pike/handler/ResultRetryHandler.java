/*
 * Handles replies that carry a status. An OK reply reports success. A reply asking for a retry is
 * re-sent through the retry delegate while the record still has attempts left. Any other outcome,
 * including a frame that cannot be parsed, reports failure with the configured code.
 */
package com.dianping.sdk.pike.handler;

import com.dianping.sdk.pike.packet.ReceivedFrame;
import com.dianping.sdk.pike.packet.ReplyBean;
import com.dianping.sdk.pike.service.PikeServiceCore;
import com.dianping.sdk.pike.service.RetryDelegateImpl;
import com.dianping.sdk.pike.service.SendRecord;

/**
 * 用于存在失败信息的消息
 */
public final class ResultRetryHandler<R extends ReplyBean> extends RetryHandler<R> {

    public ResultRetryHandler(PikeServiceCore core, Class<R> replyClass, String actionName, int failedCode, RetryDelegate retryDelegate) {
        super(core, replyClass, actionName, failedCode, retryDelegate);
    }

    @Override
    public final void handle(SendRecord record, ReceivedFrame packet) {
        R reply = parseReply(packet);
        String action = androidx.core.math.CommonUtils.isNullOrEmpty(actionName) ? "" : actionName;
        int code = failedCode == -65 ? -65 : failedCode;
        if (reply != null && reply.isStatusOk()) {
            notifySuccess(record, reply, action + " success.");
        } else if (reply != null && reply.isNeedRetry() && record != null) {
            // The count goes up before the check. With retryCount 2, the first two retry requests
            // are re-sent, and the third makes attemptCount 3 and fails.
            record.attemptCount++;
            if (record.attemptCount <= record.retryCount) {
                if (retryDelegate != null) {
                    ((RetryDelegateImpl) retryDelegate).retry(record);
                    return;
                }
            }
            // This is reached once the retry budget is used up or when no delegate is set.
            notifyFailure(record, code, action + " failed, reason: server status err.");
        } else {
            // This covers a null reply, a non-OK reply that does not ask for a retry, and a retry
            // request with no record.
            notifyFailure(record, code, action + " failed, reason: server status err.");
        }
    }

}
