/*
 * The base handler that re-sends a record through a required RetryDelegate after a transport send
 * failure. It passes the failure to the base class only once the record's retry budget is spent.
 * Subclasses supply per-record error codes and action labels.
 */
package com.dianping.sdk.pike.handler;

import com.dianping.nvtunnelkit.exception.SendException;
import com.dianping.sdk.pike.packet.ReplyBean;
import com.dianping.sdk.pike.service.PikeServiceCore;
import com.dianping.sdk.pike.service.RetryDelegateImpl;
import com.dianping.sdk.pike.service.SendRecord;

/**
 * 用于将需重试的消息发送出去
 */
public class RetryHandler<R extends ReplyBean> extends BaseHandler<R> {

    public final RetryDelegate retryDelegate;

    public RetryHandler(PikeServiceCore core, Class<R> replyClass, RetryDelegate retryDelegate) {
        // This constructor uses an empty action name and failure code -65.
        super(core, replyClass, "", -65);
        if (retryDelegate == null) {
            throw new IllegalArgumentException("retryDelegate can not be null.");
        }
        this.retryDelegate = retryDelegate;
    }

    public RetryHandler(PikeServiceCore core, Class<R> replyClass, String actionName, int failedCode, RetryDelegate retryDelegate) {
        super(core, replyClass, actionName, failedCode);
        if (retryDelegate == null) {
            throw new IllegalArgumentException("retryDelegate can not be null.");
        }
        this.retryDelegate = retryDelegate;
    }

    @Override
    public final void onSendFailure(SendRecord record, SendException ex) {
        // For example, with retryCount 1, the first failure raises attemptCount to 1 and retries.
        // The second raises it to 2 and reports failure through the base class.
        record.attemptCount++;
        if (record.attemptCount <= record.retryCount) {
            if (retryDelegate != null) {
                ((RetryDelegateImpl) retryDelegate).retry(record);
            }
        } else {
            super.onSendFailure(record, ex);
        }
    }

}
