/*
 * Turns cleanup input into events for registered listeners. deleteMessages builds a placeholder
 * MessageEntity for each unhandled data ack and dispatches it to DeleteListener instances through
 * MessageDeleteCallback. syncDeletedMessages builds an ImMessage for each deleted-message record
 * and dispatches it to CleanupListener instances through CleanupNotifyCallback. Both methods look
 * up the MessageService on every item and dispatch once per item rather than as a batch.
 */
package com.sankuai.xm.im.message.data;

import com.sankuai.xm.base.service.MessageService;
import com.sankuai.xm.base.service.ServiceManager;
import com.sankuai.xm.base.util.CollectionUtils;
import com.sankuai.xm.coredata.bean.DataMsgAck;
import com.sankuai.xm.coredata.bean.DeletedMsgInfo;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.MessageProcessor;
import com.sankuai.xm.im.message.bean.ImMessage;
import com.sankuai.xm.im.message.bean.MessageEntity;
import com.sankuai.xm.im.utils.MessageUtils;

import java.util.List;

@Deprecated
public final class MessageCleanDispatcher {
    public MessageProcessor messageManager;

    public MessageCleanDispatcher(MessageProcessor messageManager) {
        this.messageManager = messageManager;
    }

    /**
     * A null or empty list returns without dispatching anything. The notify flag is stored
     * unchanged on each callback.
     */
    public final void deleteMessages(List<DataMsgAck> acks, boolean notify) {
        if (CollectionUtils.isEmpty(acks)) {
            return;
        }

        for (DataMsgAck data : acks) {
            MessageEntity message = new MessageEntity();
            data.getPayload();
            // Each entity gets type -2 plus the ack's message id and channel. Its sts is derived
            // from that id by msgIdToStamp, so sts must be set after setMsgId.
            message.setMsgType(-2);
            message.setMsgId(data.getMsgId());
            message.setSts(MessageUtils.msgIdToStamp(message.getMsgId()));
            message.setChannel(data.getChannel());

            ServiceManager.getService(MessageService.class)
                    .forEvent(IMClient.DeleteListener.class)
                    .dispatch(new MessageDeleteCallback(message, notify));
        }
    }

    public final void syncDeletedMessages(List<DeletedMsgInfo> messageInfos) {
        if (CollectionUtils.isEmpty(messageInfos)) {
            return;
        }

        for (DeletedMsgInfo messageInfo: messageInfos) {
            // Each record becomes an incoming message from the sender to the current user:
            // category 3, pub category 6, chat id set to the sender, direction 2, status 7, and
            // channel and peer app both 0. Its sts is again derived from the message id.
            ImMessage message = new ImMessage();
            message.setMsgUuid(messageInfo.getUuid());
            message.setMsgId(messageInfo.getMsgId());
            message.setCategory(3);
            message.setPubCategory(6);
            message.setFromUid(messageInfo.getSenderUid());
            message.setToUid(IMClient.getInstance().getUid());
            message.setChatId(messageInfo.getSenderUid());
            message.setPeerAppId((short) 0);
            message.setDirection(2);
            message.setMsgStatus(7);
            message.setPeerUid(0L);
            message.setCts(messageInfo.getCts());
            message.setFromAppId(messageInfo.getFromAppId());
            message.setToAppId(messageInfo.getToAppId());
            message.setFileStatus(0);
            message.setSts(MessageUtils.msgIdToStamp(message.getMsgId()));
            message.setChannel((short) 0);

            ServiceManager.getService(MessageService.class)
                    .forEvent(IMClient.CleanupListener.class)
                    .dispatch(new CleanupNotifyCallback(message));
        }
    }
}
