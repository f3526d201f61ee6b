package com.meituan.retail.c.android.trade.bean.blg;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.blg.BlgBagItem;

import java.io.Serializable;
import java.util.List;

/**
 * 购物袋里的商品
 */
public class BlgBagData implements Serializable {

    /**
     * 购物车列表
     */
    @SerializedName("shoppingBagVOList")
    public List<BlgBagItem> blgCartItems;
}
