/*
 * A retry handler for TopicOffsetReply replies. It takes its failure code and action label from
 * the SyncSendBean on the send record. An opType of 0 gives -80 and "begin sync", and any other
 * opType gives -81 and "end sync". Other callbacks get -65 and an empty label.
 */
package com.dianping.sdk.pike.handler;

import com.dianping.sdk.pike.packet.SyncSendBean;
import com.dianping.sdk.pike.packet.TopicOffsetReply;
import com.dianping.sdk.pike.service.PikeServiceCore;
import com.dianping.sdk.pike.service.SendRecord;

public final class SyncHandler extends RetryHandler<TopicOffsetReply> {

    public SyncHandler(PikeServiceCore core, RetryDelegate retryDelegate) {
        super(core, TopicOffsetReply.class, retryDelegate);
    }

    @Override
    public final int getErrorCode(SendRecord record) {
        if (record.sendCallback instanceof SyncSendBean) {
            return ((SyncSendBean) record.sendCallback).opType == 0 ? -80 : -81;
        }
        return -65;
    }

    @Override
    public final String getActionName(SendRecord record) {
        if (record.sendCallback instanceof SyncSendBean) {
            return ((SyncSendBean) record.sendCallback).opType == 0 ? "begin sync" : "end sync";
        }
        return "";
    }

}
