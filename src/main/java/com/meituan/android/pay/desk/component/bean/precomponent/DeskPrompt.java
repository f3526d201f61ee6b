/*
 * Gson bean holding the text from "cancel_alert_context" and a boolean flag from "use_np_pay".
 */
package com.meituan.android.pay.desk.component.bean.precomponent;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public class DeskPrompt implements Serializable {
    private static final long serialVersionUID = 4760389332515947931L;

    @SerializedName("cancel_alert_context")
    private String cancelAlertContext;

    /**
     * A missing key leaves false.
     */
    @SerializedName("use_np_pay")
    private boolean useNpPay;

    public String getCancelAlertContext() {
        return cancelAlertContext;
    }

    public void setCancelAlertContext(String cancelAlertContext) {
        this.cancelAlertContext = cancelAlertContext;
    }

    public boolean isUseNpPay() {
        return useNpPay;
    }

    public void setUseNpPay(boolean useNpPay) {
        this.useNpPay = useNpPay;
    }
}
