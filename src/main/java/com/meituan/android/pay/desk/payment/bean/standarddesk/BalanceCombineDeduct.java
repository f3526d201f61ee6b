package com.meituan.android.pay.desk.payment.bean.standarddesk;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * The wallet's "pay part with the balance" row: the balance at hand and whether the user has it
 * switched on.
 */
@JsonBean
public class BalanceCombineDeduct implements Serializable {
    private static final long serialVersionUID = 1L;

    private float balance;
    private boolean switchOn;

    public float getBalance() {
        return balance;
    }

    public boolean isSwitchOn() {
        return switchOn;
    }
}
