/*
 * Gates data-message calls behind the module's initialisation state. Each send or listener method
 * first checks isInitialized. If that is false, it logs an error and returns early. Otherwise it
 * delegates to the DataProcessor singleton. isProcessorReady skips that check and asks the
 * processor directly.
 */
package com.sankuai.xm;

import com.dianping.agentsdk.pagecontainer.CashierUtils;
import com.sankuai.xm.base.init.InitModule;
import com.sankuai.xm.coredata.bean.DataMsgAck;
import com.sankuai.xm.coredata.processor.DataProcessor;

public abstract class XmDataService extends InitModule {
    public final int sendDataMsgAck(DataMsgAck dataMsgAck) {
        if (!isInitialized()) {
            CashierUtils.logImCoreError("Data::sendDataMsgAck is not init");
            // 10023 is returned in place of the processor's own result whenever the module is not
            // initialised.
            return 10023;
        }
        return DataProcessor.getInstance().sendDataMsgAck(dataMsgAck);
    }

    public final void addDataListener(DataProcessor.DataListener dataListener) {
        if (!isInitialized()) {
            CashierUtils.logImCoreError("Data::registerDataMessageListener is not init");
            return;
        }
        DataProcessor.getInstance().addDataListener(dataListener);
    }

    public final void addDataMessageListener(DataProcessor.DataMessageListener dataMessageListener) {
        if (!isInitialized()) {
            CashierUtils.logImCoreError("Data::registerDataMessageListener is not init");
            return;
        }
        DataProcessor.getInstance().addDataMessageListener(dataMessageListener);
    }

    public final boolean isProcessorReady() {
        return DataProcessor.getInstance().isReady();
    }

    public XmDataService(InitModule agreement) {
        // Hands the fixed value 3 and the given module up to the InitModule constructor.
        super(3, agreement);
    }
}
