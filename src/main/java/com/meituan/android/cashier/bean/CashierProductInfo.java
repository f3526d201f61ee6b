package com.meituan.android.cashier.bean;

import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;

/**
 * The cashier product the router chose: its type, the path that opens it and the params of its
 * next request.
 */
@JsonBean
public class CashierProductInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String type;
    private String path;
    private String nextReqParams;

    public String getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public String getNextReqParams() {
        return nextReqParams;
    }
}
