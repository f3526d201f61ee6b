/*
 * A retry handler for AliasListReply replies. It takes its failure code and action label from the
 * AliasSendBean attached to each send record, and falls back to -65 and an empty label for any
 * other callback.
 */
package com.dianping.sdk.pike.handler;

import com.dianping.sdk.pike.packet.AliasListReply;
import com.dianping.sdk.pike.packet.AliasSendBean;
import com.dianping.sdk.pike.service.PikeServiceCore;
import com.dianping.sdk.pike.service.SendRecord;

public final class AliasHandler extends RetryHandler<AliasListReply> {

    public AliasHandler(PikeServiceCore core, RetryDelegate retryDelegate) {
        super(core, AliasListReply.class, retryDelegate);
    }

    @Override
    public final int getErrorCode(SendRecord record) {
        if (record.sendCallback instanceof AliasSendBean) {
            // An opType of 0 maps to -10 and "add alias", and any other opType maps to -12 and
            // "remove alias".
            return ((AliasSendBean) record.sendCallback).opType == 0 ? -10 : -12;
        }
        return -65;
    }

    @Override
    public final String getActionName(SendRecord record) {
        if (record.sendCallback instanceof AliasSendBean) {
            return ((AliasSendBean) record.sendCallback).opType == 0 ? "add alias" : "remove alias";
        }
        return "";
    }

}
