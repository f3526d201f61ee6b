/*
 * Holds the three string arguments for opening a WeChat business view, filled through setters or
 * from JSON by Gson using the serialized names. isLegal checks them, and
 * transferWXOpenBusinessViewRequest copies them into an SDK request. WxPayScoreLauncher calls
 * isLegal first and builds the request only when it passes.
 */
package com.meituan.android.paymentchannel.modules.wxpayscore;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.meituan.msi.annotations.MsiSupport;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;

import java.io.Serializable;

/**
 * wx.openBusinessView的入参
 */
@MsiSupport
@Keep
public class OpenWechatPayScoreParams implements Serializable {

    /**
     * 要打开的业务类型，不能为空。
     */
    @SerializedName("businessType")
    private String businessType;

    /**
     * 附加信息，可以为空。
     */
    @SerializedName("extInfo")
    private String extInfo;

    /**
     * query参数，不能为空。
     */
    @SerializedName("query")
    private String query;

    /**
     * Copies the fields unchanged into a new WXOpenBusinessView.Req without validating them, so a
     * null extInfo stays null in the request.
     */
    public WXOpenBusinessView.Req transferWXOpenBusinessViewRequest() {
        WXOpenBusinessView.Req req = new WXOpenBusinessView.Req();
        req.businessType = getBusinessType();
        req.query = getQuery();
        req.extInfo = getExtInfo();
        return req;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public String getQuery() {
        return query;
    }

    /**
     * True only when businessType and query are both non-null and non-empty; extInfo is ignored,
     * so businessType "a", query "b" with a null extInfo passes.
     */
    public boolean isLegal() {
        return !TextUtils.isEmpty(businessType) && !TextUtils.isEmpty(query);
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
