package com.meituan.android.cashier.model.bean;

import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;

/**
 * Answer of a wallet (hello pay) request: the pay type, the url it opens and an overload notice.
 */
@JsonBean
public class MTPaymentURL implements Serializable {
    private static final long serialVersionUID = 1L;

    private String payType;
    private String url;
    private OverLoadInfo overLoadInfo;

    public String getPayType() {
        return payType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public OverLoadInfo getOverLoadInfo() {
        return overLoadInfo;
    }
}
