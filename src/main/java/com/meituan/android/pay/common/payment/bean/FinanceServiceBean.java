/*
 * Extends MTPayment with a folded flag and credit product details, both filled by Gson from the
 * is_folded and credit_pay_product_info keys.
 */
package com.meituan.android.pay.common.payment.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;

@JsonBean
public class FinanceServiceBean extends MTPayment {

    private static final long serialVersionUID = -2508216548367146348L;

    /** Whether the option is folded away in the pay desk's list; false when absent. */
    @SerializedName("is_folded")
    private boolean folded;

    @SerializedName("credit_pay_product_info")
    private CreditPayProductInfoBean creditProductInfo;

    public CreditPayProductInfoBean getCreditProductInfo() {
        // Reports the call to the monitor, then returns the field, which is null when the JSON
        // omitted credit_pay_product_info.
        NativeCodeRemovalMonitor.reportClassMethod("FinanceServiceBean", "getCreditProductInfo");
        return creditProductInfo;
    }

    public void setCreditProductInfo(CreditPayProductInfoBean creditProductInfo) {
        this.creditProductInfo = creditProductInfo;
    }

    /**
     * No setter exists, so folded is set only by deserialization.
     */
    public boolean isFolded() {
        return folded;
    }
}
