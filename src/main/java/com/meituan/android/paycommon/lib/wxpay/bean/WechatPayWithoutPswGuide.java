package com.meituan.android.paycommon.lib.wxpay.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * The guide shown before turning WeChat password-free pay on: a tip, the limit, and the contract.
 */
@JsonBean
public class WechatPayWithoutPswGuide implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tip;
    private String limit;
    private String contractPrefix;
    private String contractName;
    private String contractUrl;

    public String getTip() {
        return tip;
    }

    public String getLimit() {
        return limit;
    }

    public String getContractPrefix() {
        return contractPrefix;
    }

    public String getContractName() {
        return contractName;
    }

    public String getContractUrl() {
        return contractUrl;
    }
}
