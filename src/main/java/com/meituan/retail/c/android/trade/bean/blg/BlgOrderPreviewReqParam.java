package com.meituan.retail.c.android.trade.bean.blg;

import com.meituan.retail.c.android.model.blg.BlgCartReqSku;

import java.io.Serializable;
import java.util.List;

/**
 * 计算价格接口入参
 */
public class BlgOrderPreviewReqParam implements Serializable {

    /**
     * 用户id
     */
    public long userId;

    /**
     * 城市id
     */
    public long cityId;

    /**
     * 配送门店id
     */
    public long poiId;

    /**
     * 操作类型
     */
    public int actionSelect;

    /**
     * 购物车商品信息
     */
    public List<BlgCartReqSku> productInfo;
}
