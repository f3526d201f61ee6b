/*
 * Serializable bean for a low-balance guide that carries two transfer amounts, the current one and
 * the previous one, read from the JSON keys outmoney and last_outmoney.
 */
package com.meituan.android.pay.desk.component.bean.balanceinsufficientguide;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paladin.PaladinEntry;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public class TransInfo implements Serializable {
    private static final long serialVersionUID = 5388101304382982728L;
    // 这次转账金额
    @SerializedName("outmoney")
    private float outMoney;
    // 上次转账金额
    @SerializedName("last_outmoney")
    private float lastOutMoney;

    static {
        PaladinEntry.record("94df604c832bb2686a98961953a21a68");
    }

    /**
     * The amounts are floats, so values with many decimal places come back rounded to float
     * precision, and a missing key gives 0.
     */
    public float getOutMoney() {
        return outMoney;
    }

    public void setOutMoney(float outMoney) {
        this.outMoney = outMoney;
    }

    public float getLastOutMoney() {
        return lastOutMoney;
    }

    public void setLastOutMoney(float lastOutMoney) {
        this.lastOutMoney = lastOutMoney;
    }
}
