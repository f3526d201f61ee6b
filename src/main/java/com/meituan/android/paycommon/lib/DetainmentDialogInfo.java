package com.meituan.android.paycommon.lib;

import java.io.Serializable;

/**
 * What the "leave the payment?" (detainment) dialog of a cash desk shows: its message, whether the
 * chosen payment carries a marketing offer, the pay SDK version, and whether it is to be shown.
 */
public class DetainmentDialogInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String dialogMessage;
    private boolean marketingPayment;
    private String nbVersion;
    private boolean showDialog;

    public void setDialogMessage(String dialogMessage) {
        this.dialogMessage = dialogMessage;
    }

    public void setMarketingPayment(boolean marketingPayment) {
        this.marketingPayment = marketingPayment;
    }

    public void setNbVersion(String nbVersion) {
        this.nbVersion = nbVersion;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }
}
