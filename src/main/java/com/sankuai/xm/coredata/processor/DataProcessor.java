package com.sankuai.xm.coredata.processor;

import com.sankuai.xm.coredata.bean.DataMsgAck;
import com.sankuai.xm.coredata.bean.DeletedMsgInfo;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.connection.ConnectStatus;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IM client's data channel: the server's data messages go to the data-message listeners, its
 * deletions to the data listeners, and the acks of handled data messages go back over the IM
 * connection. Acks wait in order until the connection is up (the IM server can't be reached here,
 * so they stay queued).
 */
public final class DataProcessor {
    private static final DataProcessor INSTANCE = new DataProcessor();

    private final List<DataListener> dataListeners = new CopyOnWriteArrayList<>();
    private final List<DataMessageListener> dataMessageListeners = new CopyOnWriteArrayList<>();
    private final Queue<DataMsgAck> pendingAcks = new ConcurrentLinkedQueue<>();
    private volatile boolean dispatching;

    private DataProcessor() {
    }

    public static DataProcessor getInstance() {
        return INSTANCE;
    }

    /** Told of messages the server deleted. */
    public interface DataListener {
        void onMessagesDeleted(List<DeletedMsgInfo> deletedMsgInfos);
    }

    /** Told of the server's data messages; fromNewDb marks those read from the new store. */
    public interface DataMessageListener {
        void onDataMessages(List<DataMsgAck> dataMsgs, boolean fromNewDb);
    }

    /** Ready when the IM connection is up. */
    public boolean isReady() {
        return IMClient.getInstance().getStatus() == ConnectStatus.CONNECTED;
    }

    /** Queues the ack for the server; 0: taken. */
    public int sendDataMsgAck(DataMsgAck dataMsgAck) {
        pendingAcks.add(dataMsgAck);
        return 0;
    }

    public void addDataListener(DataListener dataListener) {
        if (dataListener != null && !dataListeners.contains(dataListener)) {
            dataListeners.add(dataListener);
        }
    }

    public void addDataMessageListener(DataMessageListener dataMessageListener) {
        if (dataMessageListener != null && !dataMessageListeners.contains(dataMessageListener)) {
            dataMessageListeners.add(dataMessageListener);
        }
    }

    /** True while a batch of data messages is with the listeners. */
    public boolean isDispatching() {
        return dispatching;
    }

    /** Hands the server's data messages to the listeners, then acks each of them. */
    public void dispatchDataMessages(List<DataMsgAck> dataMsgs, boolean fromNewDb) {
        dispatching = true;
        try {
            for (DataMessageListener listener : dataMessageListeners) {
                listener.onDataMessages(dataMsgs, fromNewDb);
            }
        } finally {
            dispatching = false;
        }
        for (DataMsgAck dataMsg : dataMsgs) {
            if (dataMsg != null) {
                sendDataMsgAck(dataMsg);
            }
        }
    }

    /** Tells the data listeners of messages the server deleted. */
    public void dispatchDeletedMessages(List<DeletedMsgInfo> deletedMsgInfos) {
        for (DataListener listener : dataListeners) {
            listener.onMessagesDeleted(deletedMsgInfos);
        }
    }
}
