package com.meituan.retail.c.android.trade.bean.blg;

import java.io.Serializable;

/**
 * 下单入参
 */
public class BlgOrderSubmitReqParam implements Serializable {

    /**
     * 下单入参
     */
    public BlgReqOrder orderParam;

    /**
     * 设备指纹
     */
    public String fingerprint;
}
