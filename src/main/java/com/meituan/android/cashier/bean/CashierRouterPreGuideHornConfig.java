package com.meituan.android.cashier.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;

/**
 * Remote config of the pre-guide half page of one cashier type: its page url (or its nsf url when
 * nsf), background color and loading timeout.
 */
@JsonBean
public class CashierRouterPreGuideHornConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("cashier_type")
    private String cashierType;
    private String url;
    @SerializedName("nsf_url")
    private String nsfUrl;
    private boolean nsf;
    private String backgroundColor;
    @SerializedName("loading_timeout")
    private long loadingTimeOut;

    public String getCashierType() {
        return cashierType;
    }

    public String getUrl() {
        return url;
    }

    public String getNsfUrl() {
        return nsfUrl;
    }

    public boolean isNsf() {
        return nsf;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public long getLoadingTimeOut() {
        return loadingTimeOut;
    }
}
