package com.meituan.android.paycommon.lib.wxpay.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.List;

/**
 * What the settings page says about WeChat password-free pay in one state: its lines and its
 * agreement.
 */
@JsonBean
public class WxNoPassInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<String> description;
    private Agreement agreement;

    public List<String> getDescription() {
        return description;
    }

    public Agreement getAgreement() {
        return agreement;
    }
}
