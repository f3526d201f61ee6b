package com.meituan.android.pay.model.bean;

import android.text.TextUtils;

import com.meituan.android.pay.common.promotion.bean.Agreement;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A bank the user can bind a card of in one step: its name, the protocol to sign first (if any),
 * and where the binding goes on: the bank's app, or its H5 page (the first detail's "url" and
 * "h5Url").
 */
@JsonBean
public class QuickBankDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private Agreement protocolSign;
    private boolean onApp;
    private List<Map<String, Object>> bankDetailExtra;

    public String getName() {
        return name;
    }

    public Agreement getProtocolSign() {
        return protocolSign;
    }

    public boolean isOnApp() {
        return onApp;
    }

    /** The first of the bank's details, or null when it has none. */
    public Map<String, Object> getFirstBankDetailExtra() {
        return bankDetailExtra == null || bankDetailExtra.isEmpty() ? null : bankDetailExtra.get(0);
    }

    /** Whether the detail names an H5 page. */
    public boolean isH5Available(Map<String, Object> detail) {
        return detail != null && detail.get("h5Url") != null && !TextUtils.isEmpty(String.valueOf(detail.get("h5Url")));
    }
}
