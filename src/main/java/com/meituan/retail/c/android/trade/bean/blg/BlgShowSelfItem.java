package com.meituan.retail.c.android.trade.bean.blg;

import java.io.Serializable;

/**
 * 是否支持自提
 */
public class BlgShowSelfItem implements Serializable {

    /**
     * 是否支持
     */
    public boolean show;
}
