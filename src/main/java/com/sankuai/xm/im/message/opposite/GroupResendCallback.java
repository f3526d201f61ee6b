/*
 * Takes the result of a cached-message query and resends opposite for each message on its own. A
 * message goes through only if its session is valid and the group controller has opposite enabled
 * for its channel. The processor then prepares it, the opposite table status is set to 2, and a
 * request is sent if anything is left after preparation. Finally the processor's finish is called.
 */
package com.sankuai.xm.im.message.opposite;

import com.sankuai.xm.base.callback.Callback;
import com.sankuai.xm.base.util.CollectionUtils;
import com.sankuai.xm.im.cache.DBProxy;
import com.sankuai.xm.im.cache.bean.CachedMessage;
import com.sankuai.xm.im.message.bean.Message;
import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.im.utils.MessageUtils;

import java.util.ArrayList;
import java.util.List;

public final class GroupResendCallback implements Callback<List<CachedMessage>> {
    public final GroupOppositeController controller;

    public GroupResendCallback(GroupOppositeController controller) {
        this.controller = controller;
    }

    @Override
    public final void onSuccess(List<CachedMessage> cachedMessages) {
        // A null or empty result does nothing.
        if (cachedMessages != null && cachedMessages.size() > 0) {
            for (CachedMessage cachedMessage : cachedMessages) {
                // Each message gets a fresh one-element list, so it is prepared, stored and sent
                // separately from the others.
                List<Message> messageList = new ArrayList<>();
                messageList.add(cachedMessage);
                com.alipay.sdk.m.l.a_2.q("%s::resendLocalSendingData info:%s", "GroupOppositeController", cachedMessage.toString());
                SessionId sessionId = SessionId.obtain(cachedMessage);
                if (sessionId.isValid() && !CollectionUtils.isEmpty(messageList)) {
                    if (!controller.isOppositeEnabled(sessionId.getChannel())) {
                        com.alipay.sdk.m.l.a_2.H("%s::sendOpposite opposite func not open, channel = %d",
                                "GroupOppositeController", sessionId.getChannel());
                        // A disabled channel skips this message without touching the table or the
                        // processor, and the loop moves on.
                        continue;
                    }
                    List<Message> messages = controller.oppositeProcessor.prepare(sessionId, messageList);
                    //写opposite表
                    DBProxy.getInstance().getOppositeDBProxy().updateOppositeStatus(MessageUtils.messagesToMsgIds(messages), 2);
                    if (!CollectionUtils.isEmpty(messages)) {
                        controller.sendOppositeRequest(sessionId.getChannel(), 2, MessageUtils.messagesToMsgIds(messages));
                    }
                    // Finish is paired with every prepare, whether or not a request was sent.
                    controller.oppositeProcessor.finish(sessionId, messages);
                } else {
                    com.alipay.sdk.m.l.a_2.j("%s::sendOpposite opposite param error", "GroupOppositeController");
                }
            }
        }
    }

    /**
     * On failure nothing is resent; only the code and reason are reported.
     */
    @Override
    public final void onFailure(int code, String reason) {
        com.alipay.sdk.m.l.a_2.j("%s::resendLocalData::queryOppositeMsg error code:%d message:%s", "GroupOppositeController", code, reason);
    }
}
