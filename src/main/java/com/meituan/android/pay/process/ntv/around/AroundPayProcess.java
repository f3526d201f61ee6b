package com.meituan.android.pay.process.ntv.around;

/**
 * The native pay flow's step around the payment itself: the digital certificate (CFCA) flow that
 * a pay answer can ask for. A button of its dialog ends that flow as the flow's other dialogs do:
 * the pay page finishes with the flow's error.
 */
public final class AroundPayProcess {

    public final CfcaFlowController flow;

    public AroundPayProcess(CfcaFlowController flow) {
        this.flow = flow;
    }

    public static void handleButtonClick(AroundPayProcess process) {
        process.flow.finishWithError(process.flow.activity);
    }
}
