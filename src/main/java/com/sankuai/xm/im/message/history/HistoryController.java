package com.sankuai.xm.im.message.history;

import com.sankuai.xm.im.cache.DBProxy;
import com.sankuai.xm.im.message.MessageProcessor;
import com.sankuai.xm.im.message.bean.DBMessage;
import com.sankuai.xm.im.message.bean.MessageInfo;
import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.im.utils.MessageUtils;

import java.util.ArrayList;
import java.util.List;

/** Sorts history messages fetched from the server against the stored ones. */
public class HistoryController {
    private final MessageProcessor processor;

    public HistoryController(MessageProcessor processor) {
        this.processor = processor;
    }

    /**
     * New messages go to result, stored ones to duplicates, except the stored ones that a received
     * message overwrites: those keep the stored flag and are returned, to be stored again without
     * being announced. Messages of an unknown type are dropped.
     */
    public List<MessageInfo> processHistoryMessages(List messages, int type, List result, List duplicates) {
        List<MessageInfo> overwritten = new ArrayList<>();
        DBProxy.MessageDBProxy db = DBProxy.getInstance().getMessageDBProxy();
        for (MessageInfo message : (List<MessageInfo>) messages) {
            if (processor.getMessageHandler(message.getMsgType()) == null) {
                continue;
            }
            if (!db.isMessageExist(message.getCategory(), SessionId.fromMessage(message), message.getMsgUuid())) {
                processor.prepareMessage(message);
                result.add(message);
            } else if (MessageUtils.isOverwrittenMsg(message, type)) {
                DBMessage stored = db.queryMessage(message.getCategory(), message.getMsgUuid());
                message.setMsgFlag(stored == null ? 0L : stored.getMsgFlag());
                overwritten.add(message);
            } else {
                duplicates.add(message);
            }
        }
        return overwritten;
    }
}
