/*
 * Extends the wallet payment bean with one extra string, which Gson fills from the JSON key
 * no_promo_info; the getter and setter only read and write that field.
 */
package com.meituan.android.elderly.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.pay.desk.payment.bean.standarddesk.WalletPayment;
import com.meituan.android.paybase.utils.JsonBean;

@JsonBean
public class CashierPayment extends WalletPayment {

    private static final long serialVersionUID = 8791374637381283250L;

    @SerializedName("no_promo_info")
    private String noPromoInfo;

    public String getNoPromoInfo() {
        return noPromoInfo;
    }

    public void setNoPromoInfo(String noPromoInfo) {
        this.noPromoInfo = noPromoInfo;
    }
}
