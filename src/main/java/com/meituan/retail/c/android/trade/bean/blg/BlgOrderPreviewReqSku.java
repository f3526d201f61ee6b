package com.meituan.retail.c.android.trade.bean.blg;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 计算价格的商品入参
 */
public class BlgOrderPreviewReqSku implements Serializable {
    /**
     * 类目id
     */
    @SerializedName("categoryId")
    public long categoryId;

    /**
     * 档口id
     */
    @SerializedName("stallId")
    public long stallId;

    /**
     * 商品id
     */
    public long skuId;

    /**
     * poiId
     */
    public long poiId;

    /**
     * 数量
     */
    public int count;

    /**
     * 条码
     */
    public String barCode;
}
