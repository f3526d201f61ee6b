package com.meituan.android.paycommon.lib.wxpay.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * The user's WeChat password-free pay setting: whether it is on, whether it can be turned on, and
 * the page's texts for each state.
 */
@JsonBean
public class WxNopassSetting implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean isNoPassOn;
    private boolean canOpen;
    private WxNoPassInfo noPassOnInfo;
    private WxNoPassInfo noPassOffInfo;

    public boolean getIsNoPassOn() {
        return isNoPassOn;
    }

    public void setIsNoPassOn(boolean on) {
        this.isNoPassOn = on;
    }

    public boolean isCanOpen() {
        return canOpen;
    }

    public WxNoPassInfo getNoPassOnInfo() {
        return noPassOnInfo;
    }

    public WxNoPassInfo getNoPassOffInfo() {
        return noPassOffInfo;
    }
}
