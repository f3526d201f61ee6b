/*
 * A retry handler for SyncReplyNewBean replies. It takes its failure code and action label from
 * the SyncSendNewBean on the send record. An opType of 0 gives -80 and "begin sync new", and any
 * other opType gives -81 and "end sync new". Other callbacks get -65 and an empty label.
 */
package com.dianping.sdk.pike.handler;

import com.dianping.sdk.pike.packet.SyncReplyNewBean;
import com.dianping.sdk.pike.packet.SyncSendNewBean;
import com.dianping.sdk.pike.service.PikeServiceCore;
import com.dianping.sdk.pike.service.SendRecord;

public final class SyncNewHandler extends RetryHandler<SyncReplyNewBean> {

    public SyncNewHandler(PikeServiceCore core, RetryDelegate retryDelegate) {
        super(core, SyncReplyNewBean.class, retryDelegate);
    }

    @Override
    public final int getErrorCode(SendRecord record) {
        if (record.sendCallback instanceof SyncSendNewBean) {
            return ((SyncSendNewBean) record.sendCallback).opType == 0 ? -80 : -81;
        }
        return -65;
    }

    @Override
    public final String getActionName(SendRecord record) {
        if (record.sendCallback instanceof SyncSendNewBean) {
            return ((SyncSendNewBean) record.sendCallback).opType == 0 ? "begin sync new" : "end sync new";
        }
        return "";
    }

}
