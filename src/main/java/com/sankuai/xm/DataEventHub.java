package com.sankuai.xm;

import com.sankuai.xm.coredata.bean.DataMsgAck;
import com.sankuai.xm.coredata.processor.DataProcessor;

/**
 * The IM client's data module: its listeners hear the data channel's messages and deletions, and
 * the acks of the messages they handle go back to the server.
 */
public final class DataEventHub extends XmDataService {
    private static final DataEventHub INSTANCE = new DataEventHub();

    private DataEventHub() {
        super(null);
    }

    public static DataEventHub getInstance() {
        return INSTANCE;
    }

    /** True while the data channel hands a batch to its listeners; it acks the batch itself. */
    public boolean isDispatching() {
        return DataProcessor.getInstance().isDispatching();
    }

    /** Acks one data message to the server. */
    public int dispatchAck(DataMsgAck dataMsgAck) {
        return sendDataMsgAck(dataMsgAck);
    }
}
