/*
 * A retry handler for SubscribeReply replies. It takes its failure code and action label from the
 * TagSendBean on the send record. An opType of 1 gives -20 and "bind tag", and any other opType
 * gives -21 and "unbind tag". Other callbacks get -65 and an empty label.
 */
package com.dianping.sdk.pike.handler;

import com.dianping.sdk.pike.packet.SubscribeReply;
import com.dianping.sdk.pike.packet.TagSendBean;
import com.dianping.sdk.pike.service.PikeServiceCore;
import com.dianping.sdk.pike.service.SendRecord;

public final class TagHandler extends RetryHandler<SubscribeReply> {

    public TagHandler(PikeServiceCore core, RetryDelegate retryDelegate) {
        super(core, SubscribeReply.class, retryDelegate);
    }

    @Override
    public final int getErrorCode(SendRecord record) {
        if (record.sendCallback instanceof TagSendBean) {
            return ((TagSendBean) record.sendCallback).opType == 1 ? -20 : -21;
        }
        return -65;
    }

    @Override
    public final String getActionName(SendRecord record) {
        if (record.sendCallback instanceof TagSendBean) {
            return ((TagSendBean) record.sendCallback).opType == 1 ? "bind tag" : "unbind tag";
        }
        return "";
    }

}
