package com.dianping.sdk.pike.handler;

import com.dianping.nvtunnelkit.exception.SendException;
import com.dianping.sdk.pike.packet.ReceivedFrame;
import com.dianping.sdk.pike.packet.ReplyBean;
import com.dianping.sdk.pike.service.PikeCallbackDispatcher;
import com.dianping.sdk.pike.service.PikeServiceCore;
import com.dianping.sdk.pike.service.SendRecord;
import com.dianping.sdk.pike.util.GsonUtils;
import com.meituan.miscmonitor.MiscMonitor;

/**
 * Handles the frames of one reply type: parses the reply, finishes the send record it answers,
 * tells the sender's listener, and hands the reply to the core's reply callbacks.
 */
public class BaseHandler<R extends ReplyBean> {

    public final PikeServiceCore core;
    public final Class<R> replyClass;
    public final String actionName;
    public final int failedCode;

    public BaseHandler(PikeServiceCore core, Class<R> replyClass, String actionName, int failedCode) {
        this.core = core;
        this.replyClass = replyClass;
        this.actionName = actionName;
        this.failedCode = failedCode;
    }

    /** A reply with an OK status succeeds; anything else fails with this handler's code. */
    public void handle(SendRecord record, ReceivedFrame packet) {
        R reply = parseReply(packet);
        if (reply != null && reply.isStatusOk()) {
            notifySuccess(record, reply, getActionName(record) + " success.");
        } else {
            notifyFailure(record, getErrorCode(record), getActionName(record) + " failed, reason: server status err.");
        }
    }

    public void onSendFailure(SendRecord record, SendException ex) {
        notifyFailure(record, getErrorCode(record),
                getActionName(record) + " failed, reason: " + (ex == null ? "" : ex.getMessage()));
    }

    public int getErrorCode(SendRecord record) {
        return failedCode;
    }

    public String getActionName(SendRecord record) {
        return actionName;
    }

    /** The reply in the frame's data; null when it isn't one. */
    public R parseReply(ReceivedFrame packet) {
        if (packet == null || packet.data == null) {
            return null;
        }
        try {
            R reply = GsonUtils.fromJson(packet.data, replyClass);
            if (reply != null && packet.payload != null && packet.payload.length > 0) {
                reply.updatePayload(packet.payload);
            }
            return reply;
        } catch (RuntimeException e) {
            MiscMonitor.logPike("BaseHandler", "parse " + replyClass.getSimpleName() + " failed: " + e);
            return null;
        }
    }

    /** A message the server pushed down, parsed like a reply. */
    public R parseMessage(ReceivedFrame packet) {
        return parseReply(packet);
    }

    public void notifySuccess(SendRecord record, R reply, String message) {
        if (record != null) {
            record.sendSuccess = true;
            record.finishCallback = reply;
            record.finish();
            PikeCallbackDispatcher.getInstance().dispatchSuccess(record.connection, message);
        }
        core.dispatchReply(reply);
    }

    public void notifyFailure(SendRecord record, int code, String message) {
        if (record != null) {
            record.sendSuccess = false;
            record.failCode = code;
            record.finish();
            PikeCallbackDispatcher.getInstance().dispatchFailed(record.connection, code, message);
        }
        core.dispatchFailure(replyClass, code);
    }

    /** Hands a pushed-down message to the core's callback of its type. */
    public void dispatch(R reply) {
        core.dispatchReply(reply);
    }
}
