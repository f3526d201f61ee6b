/*
 * Gson bean for the verify step of a half-page route, carried by HalfPageRoute under
 * "pay_verify_data". It holds a launch URL, prompt info, verify info and a pay guide. Like
 * PreCashDesk, it implements IDiscount and uses the same VerifyInfo and PayGuide types.
 */
package com.meituan.android.pay.desk.component.bean.precomponent;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.meituan.android.pay.common.payment.data.IDiscount;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public class HalfPagePayVerify implements IDiscount, Serializable {

    private static final long serialVersionUID = -1697543117236681785L;

    @SerializedName("launch_url")
    private String launchUrl;

    @SerializedName("prompt_info")
    private HalfPagePromptInfo promptInfo;

    @SerializedName("verify_info")
    private VerifyInfo verifyInfo;

    @SerializedName("pay_guide")
    private PayGuide payGuide;

    public String getLaunchUrl() {
        return launchUrl;
    }

    public void setLaunchUrl(String launchUrl) {
        this.launchUrl = launchUrl;
    }

    public HalfPagePromptInfo getPromptInfo() {
        return promptInfo;
    }

    public void setPromptInfo(HalfPagePromptInfo promptInfo) {
        this.promptInfo = promptInfo;
    }

    public VerifyInfo getVerifyInfo() {
        return verifyInfo;
    }

    public void setVerifyInfo(VerifyInfo verifyInfo) {
        this.verifyInfo = verifyInfo;
    }

    public PayGuide getPayGuide() {
        return payGuide;
    }

    public void setPayGuide(PayGuide payGuide) {
        this.payGuide = payGuide;
    }

    @Override
    @NonNull
    public String toString() {
        // Builds a new Gson on each call and emits this object and its nested beans as JSON under
        // their SerializedName keys. Default Gson settings leave null fields out.
        return new Gson().toJson(this);
    }
}
