/*
 * Gson bean carrying a single int read from "show_more_pay"; PreCashDesk holds it under
 * "common_data_info".
 */
package com.meituan.android.pay.desk.component.bean.precomponent;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public class CommonDataInfo implements Serializable {
    private static final long serialVersionUID = 2714479454706282892L;
    /**
     * Stored as an int; a missing key leaves 0.
     */
    @SerializedName("show_more_pay")
    private int showMorePay;

    public int getShowMorePay() {
        return showMorePay;
    }

    public void setShowMorePay(int showMorePay) {
        this.showMorePay = showMorePay;
    }
}
