/*
 * Serializable holder for two groups of three strings, each group being a scheme plus an auth path
 * and a pay path. UnionPayQrCodeWebViewActivity obtains it through DowngradeManager.getConfigBean
 * and concatenates getUnionScheme with getUnionApiAuth or getUnionApiPay, and getMeituanScheme
 * with getMeituanApiAuth or getMeituanApiPay, to form URL prefixes. Every field starts null and
 * changes only through its setter; nothing here validates or combines values.
 */
package com.meituan.android.paycommon.lib.Downgrade;

import java.io.Serializable;

public class InterconnectionHornConfigBean implements Serializable {
    /**
     * Fixed so serialized instances stay readable while the field set stays the same.
     */
    private static final long serialVersionUID = 2566050517755896155L;
    private String unionScheme;
    private String unionApiAuth;
    private String unionApiPay;
    private String meituanScheme;
    private String meituanApiAuth;
    private String meituanApiPay;

    public String getUnionScheme() {
        return unionScheme;
    }

    public void setUnionScheme(String unionScheme) {
        this.unionScheme = unionScheme;
    }

    public String getUnionApiAuth() {
        return unionApiAuth;
    }

    public void setUnionApiAuth(String unionApiAuth) {
        this.unionApiAuth = unionApiAuth;
    }

    public String getUnionApiPay() {
        return unionApiPay;
    }

    public void setUnionApiPay(String unionApiPay) {
        this.unionApiPay = unionApiPay;
    }

    public String getMeituanScheme() {
        return meituanScheme;
    }

    public void setMeituanScheme(String meituanScheme) {
        this.meituanScheme = meituanScheme;
    }

    public String getMeituanApiAuth() {
        return meituanApiAuth;
    }

    public void setMeituanApiAuth(String meituanApiAuth) {
        this.meituanApiAuth = meituanApiAuth;
    }

    public String getMeituanApiPay() {
        return meituanApiPay;
    }

    public void setMeituanApiPay(String meituanApiPay) {
        this.meituanApiPay = meituanApiPay;
    }
}
