package com.sankuai.xm.im.message;

import com.meituan.android.yoda.util.OrmHelper;
import com.sankuai.xm.base.db.Database;
import com.sankuai.xm.base.service.ListenerService;
import com.sankuai.xm.base.service.ServiceManager;
import com.sankuai.xm.base.tinyorm.ResultHolder;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.cache.DBProxy;
import com.sankuai.xm.im.cache.MessageCache;
import com.sankuai.xm.im.message.bean.BaseMessage;
import com.sankuai.xm.im.message.bean.MessageInfo;
import com.sankuai.xm.im.message.handler.AudioMsgHandler;
import com.sankuai.xm.im.message.handler.BaseMsgHandler;
import com.sankuai.xm.im.message.handler.GenericFileMsgHandler;
import com.sankuai.xm.im.message.handler.ImageMsgHandler;
import com.sankuai.xm.im.message.handler.MsgHandler;
import com.sankuai.xm.im.message.handler.VideoMsgHandler;
import com.sankuai.xm.im.message.history.HistoryController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The IM client's message processor: messages handed to it in a batch are kept in arrival order
 * with the batch's type, subtype and time stamp; remoteSyncing marks a sync with the server in
 * progress. Received messages are checked against the handlers of their type, stored in their
 * category's table and announced to the receive listeners.
 */
public final class MessageProcessor {

    /** One batch handed to the processor. */
    public static final class Batch {
        public final int type;
        public final int subtype;
        public final List messages;
        public final long timestamp;

        Batch(int type, int subtype, List messages, long timestamp) {
            this.type = type;
            this.subtype = subtype;
            this.messages = messages;
            this.timestamp = timestamp;
        }
    }

    public final AtomicBoolean remoteSyncing = new AtomicBoolean(false);
    private final List<Batch> handled = new ArrayList<>();
    private final Map<Integer, MsgHandler> handlers = new HashMap<>();
    private final ResultHolder<HistoryController> historyControllerHolder = new ResultHolder<>();
    private final com.sankuai.xm.im.message.data.MessageCleanDispatcher cleanDispatcher =
            new com.sankuai.xm.im.message.data.MessageCleanDispatcher(this);

    /** Handlers for the types of the IM type table (1-18): media types their media handlers. */
    public MessageProcessor() {
        MsgHandler plain = new BaseMsgHandler() {
        };
        for (int type = 1; type <= 18; type++) {
            handlers.put(type, plain);
        }
        handlers.put(2, new ImageMsgHandler(this));
        handlers.put(3, new AudioMsgHandler(this));
        handlers.put(4, new VideoMsgHandler(this));
        handlers.put(7, new GenericFileMsgHandler(this));
        historyControllerHolder.set(new HistoryController(this));
    }

    /** The handler of a message type, or null for a type the client doesn't know. */
    public MsgHandler getMessageHandler(int msgType) {
        return handlers.get(msgType);
    }

    /** Turns the server's deletions into delete and cleanup events. */
    public com.sankuai.xm.im.message.data.MessageCleanDispatcher getCleanDispatcher() {
        return cleanDispatcher;
    }

    public ResultHolder<HistoryController> getHistoryControllerHolder() {
        return historyControllerHolder;
    }

    /** Readies a received message: one without a server stamp is stamped with its arrival. */
    public void prepareMessage(MessageInfo message) {
        if (message.getSts() == 0) {
            message.setSts(System.currentTimeMillis());
        }
    }

    /**
     * Stores the messages in their category's table (a message with a stored uuid replaces it) and,
     * when notify is set, tells the receive listeners, as offline while a sync with the server runs.
     * Answers the messages stored.
     */
    public List dispatchMessages(List messages, int type, boolean notify) {
        List<BaseMessage> stored = new ArrayList<>();
        Database db = DBProxy.getInstance().getDatabase();
        for (BaseMessage message : (List<BaseMessage>) messages) {
            String table = MessageCache.tableOf(message.getCategory());
            if (db != null && table != null && OrmHelper.getInstance().insertInto(db, table, message) != -1) {
                stored.add(message);
            }
        }
        if (notify && !stored.isEmpty()) {
            ServiceManager.getService(ListenerService.class).getListeners(IMClient.ReceiveMessageListener.class)
                    .forEach(new ItemFlagNotifier(stored, remoteSyncing.get()));
        }
        return stored;
    }

    /** Keeps a batch of messages; an empty or null batch is dropped. */
    public synchronized void handleMessages(int type, int subtype, List messages, long timestamp) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        handled.add(new Batch(type, subtype, new ArrayList(messages), timestamp));
    }

    /** The batches handled so far, oldest first. */
    public synchronized List<Batch> getHandledBatches() {
        return new ArrayList<>(handled);
    }
}
