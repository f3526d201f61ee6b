package com.meituan.retail.c.android.trade.bean.blg;

import java.io.Serializable;

/**
 * 下单所需内容
 */
public class BlgReqOrder implements Serializable {

    /**
     * 城市id
     */
    public long cityId;

    /***
     * 用户uid
     */
    public long userId;

    /**
     * 门店poiId
     */
    public long poiId;

    /**
     * 操作类型
     */
    public int actionSelect;

    /**
     * 业务订单号
     */
    public long orderNo;
}
