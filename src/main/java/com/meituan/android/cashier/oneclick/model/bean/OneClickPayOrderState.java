package com.meituan.android.cashier.oneclick.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;
import com.meituan.android.paycommon.lib.coupon.model.Promotion;

import java.io.Serializable;

/**
 * The one-click pay's state as the server answers it: paid, failed or still paying, with the
 * promotion the pay earned and, while paying, where to ask again.
 */
@JsonBean
public class OneClickPayOrderState implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_FAIL = "fail";

    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    @SerializedName("promotion")
    private Promotion promotion;
    @SerializedName("query_path")
    private String queryPath;
    @SerializedName("query_token")
    private String queryToken;
    @SerializedName("query_extra")
    private String queryExtra;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Promotion getPromotion() {
        return promotion;
    }

    public String getQueryPath() {
        return queryPath;
    }

    public String getQueryToken() {
        return queryToken;
    }

    public String getQueryExtra() {
        return queryExtra;
    }
}
