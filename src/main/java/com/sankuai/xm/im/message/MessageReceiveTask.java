/*
 * Filters and prepares a batch of received messages, then dispatches them and passes the dispatch
 * outcome to the callback. For types other than 2 and 4, each message is checked for a known
 * handler, existence in the database and overwrite rules; accepted messages go into result and
 * duplicates into duplicates, both caller-supplied lists filled in place. For types 2 and 4 the
 * history controller does that filtering, and any messages it returns are dispatched first with
 * false. In every case result is then dispatched with true.
 */
package com.sankuai.xm.im.message;

import com.sankuai.xm.base.tinyorm.ResultCallback;
import com.sankuai.xm.base.util.CollectionUtils;
import com.sankuai.xm.im.cache.DBProxy;
import com.sankuai.xm.im.cache.MessageCache;
import com.sankuai.xm.im.message.bean.BaseMessage;
import com.sankuai.xm.im.message.bean.DBMessage;
import com.sankuai.xm.im.message.bean.MessageInfo;
import com.sankuai.xm.im.message.history.HistoryController;
import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.im.utils.MessageUtils;

import java.util.List;

public final class MessageReceiveTask implements Runnable {
    public final MessageProcessor processor;
    public final List messages;
    public final int type;
    /**
     * Output list of messages to dispatch, owned by the caller and filled during run.
     */
    public final List result;
    /**
     * Output list of messages already stored and not overwritten, owned by the caller.
     */
    public final List duplicates;
    public final ResultCallback callback;

    public MessageReceiveTask(MessageProcessor processor, List messages, int type, List result, List duplicates, ResultCallback callback) {
        this.processor = processor;
        this.messages = messages;
        this.type = type;
        this.result = result;
        this.duplicates = duplicates;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Types 2 and 4 are resolved through the history controller.
        if (this.type != 2 && this.type != 4) {
            for (MessageInfo message : (List<MessageInfo>) this.messages) {
                // A message with no handler for its type is logged and dropped, landing in neither
                // list.
                if (this.processor.getMessageHandler(message.getMsgType()) == null) {
                    com.alipay.sdk.m.l.a_2.H("MessageProcessor::onReceiveMessages => unknown msg type msginfo:"
                            + message.keyParamToString());
                    continue;
                }
                SessionId sessionId = SessionId.fromMessage(message);
                // For type 3 the database lookup is skipped, so a stored message counts as new; a
                // message already in the database arriving as type 3 is never a duplicate.
                boolean exists = this.type != 3
                        && DBProxy.getInstance().getMessageDBProxy().isMessageExist(message.getCategory(), sessionId, message.getMsgUuid());
                if (MessageUtils.isOverwrittenMsg(message, this.type)) {
                    // An overwritten message that already exists takes the stored flag (0 if the
                    // query returns null) and goes on to be added instead of being marked
                    // duplicate.
                    if (exists) {
                        DBMessage dbMessage = DBProxy.getInstance().getMessageDBProxy().queryMessage(message.getCategory(), message.getMsgUuid());
                        message.setMsgFlag(dbMessage == null ? 0L : dbMessage.getMsgFlag());
                    }
                    com.alipay.sdk.m.l.a_2.q("MessageProcessor::onReceiveMessages => isOverwrittenMsg( msg info:"
                            + message.keyParamToString());
                } else if (exists) {
                    this.duplicates.add(message);
                    com.alipay.sdk.m.l.a_2.q("MessageProcessor::onReceiveMessages => duplicate msg msginfo:"
                            + message.keyParamToString());
                    continue;
                }
                // A cached instance for the same uuid takes the place of the received one.
                BaseMessage cached = MessageCache.getInstance().getMessage(message.getMsgUuid());
                if (cached != null) {
                    this.result.add(cached);
                    continue;
                }
                // prepareMessage runs only for messages not already in the cache.
                this.processor.prepareMessage(message);
                this.result.add(message);
            }
        } else {
            List<MessageInfo> historyMessages = this.processor.getHistoryControllerHolder().get()
                    .processHistoryMessages(this.messages, this.type, this.result, this.duplicates);
            if (!CollectionUtils.isEmpty(historyMessages)) {
                this.processor.dispatchMessages(historyMessages, this.type, false);
            }
        }
        // The callback runs even when result is empty and gets whatever dispatchMessages returns.
        this.callback.onResult(this.processor.dispatchMessages(this.result, this.type, true));
    }
}
