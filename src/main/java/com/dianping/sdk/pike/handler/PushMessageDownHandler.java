/*
 * Parses each pushed frame as a ControllFrameReply, with failure code -33, and dispatches the
 * result.
 */
package com.dianping.sdk.pike.handler;

import com.dianping.sdk.pike.packet.ControllFrameReply;
import com.dianping.sdk.pike.packet.ReceivedFrame;
import com.dianping.sdk.pike.packet.ReplyBean;
import com.dianping.sdk.pike.service.PikeServiceCore;
import com.dianping.sdk.pike.service.SendRecord;

public final class PushMessageDownHandler<R extends ReplyBean> extends BaseHandler<R> {

    public PushMessageDownHandler(PikeServiceCore core) {
        // The raw double cast makes the fixed reply class fit the generic Class<R> parameter, as
        // an unchecked cast.
        super(core, (Class<R>) (Class) ControllFrameReply.class, "push message down", -33);
    }

    @Override
    public final void handle(SendRecord record, ReceivedFrame packet) {
        R reply = parseMessage(packet);
        // A frame that fails to parse is dropped without any failure being reported.
        if (reply == null) {
            return;
        }
        dispatch(reply);
    }

}
