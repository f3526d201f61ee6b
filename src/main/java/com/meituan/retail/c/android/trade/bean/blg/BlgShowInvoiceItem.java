package com.meituan.retail.c.android.trade.bean.blg;

import java.io.Serializable;

/**
 * 是否支持发票
 */
public class BlgShowInvoiceItem implements Serializable {

    /**
     * 是否支持
     */
    public boolean show;

    /**
     * 提示
     */
    public String desc;
}
