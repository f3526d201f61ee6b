package com.meituan.android.hybridcashier.downgrade;

import java.io.Serializable;

/**
 * Where the hybrid cashier goes when it must downgrade: the cashier type ("native", "hybrid" or
 * "h5"), the page to open for the latter two, and the message to show.
 */
public class DowngradeBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String cashierType;
    private String degradeUrl;
    private String degradeMessage;

    public String getCashierType() {
        return cashierType;
    }

    public void setCashierType(String cashierType) {
        this.cashierType = cashierType;
    }

    public String getDegradeUrl() {
        return degradeUrl;
    }

    public void setDegradeMessage(String degradeMessage) {
        this.degradeMessage = degradeMessage;
    }
}
