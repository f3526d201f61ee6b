/*
 * Gson bean grouping the two prompts of the verify step, a no-need-verify toast and popup info,
 * each null when its key is missing.
 */
package com.meituan.android.pay.desk.component.bean.precomponent;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public class HalfPagePromptInfo implements Serializable{

    private static final long serialVersionUID = -3718064137975642728L;

    /**
     * Carries the loading style and loading text held by HalfPageNoNeedVerifyToast.
     */
    @SerializedName("no_need_verify_toast")
    private HalfPageNoNeedVerifyToast noNeedVerifyToast;

    @SerializedName("popup_info")
    private HalfPagePopupInfo popupInfo;

    public HalfPageNoNeedVerifyToast getNoNeedVerifyToast() {
        return noNeedVerifyToast;
    }

    public void setNoNeedVerifyToast(HalfPageNoNeedVerifyToast noNeedVerifyToast) {
        this.noNeedVerifyToast = noNeedVerifyToast;
    }

    public HalfPagePopupInfo getPopupInfo() {
        return popupInfo;
    }

    public void setPopupInfo(HalfPagePopupInfo popupInfo) {
        this.popupInfo = popupInfo;
    }
}
