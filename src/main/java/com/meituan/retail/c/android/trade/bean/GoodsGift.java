/*
 * Gson-mapped, serializable gift item attached to goods, holding display texts, two long prices, a
 * count and a style Label. Alternate JSON keys on the prices and title let one class read payloads
 * that name those fields differently. clone gives a shallow copy, so a caller can change
 * primitives or reassign fields on the copy without touching the original, while the itemStyle
 * Label object stays shared by both.
 */
package com.meituan.retail.c.android.trade.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.trade.bean.label.Label;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;

public class GoodsGift implements Serializable, Cloneable {

    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("pic")
    public String pic;//商品图片
    @SerializedName("skuId")
    public long skuId;//skuId
    /**
     * Gson fills finalPrice from either key; if a payload carries both keys, the one read last is
     * kept, and the same holds for sellPrice and title.
     */
    @SerializedName(value = "finalPrice", alternate = {"promotionPrice"})
    public long finalPrice;//商品活动价或原价（用于计算）
    @SerializedName(value = "sellPrice", alternate = {"sellerPrice"})
    public long sellPrice;//商品销售价(结算页、给商家结算价、运营配置的活动价)
    @SerializedName(value = "title", alternate = {"skuName"})

    public String title;//商品名称
    @SerializedName("unit")
    public String unit;//商品单位

    @SerializedName("spec")
    public String spec;//商品规格

    @SerializedName("spuId")
    public long spuId;

    @SerializedName("subTitle")
    public String subTitle;//第二标题（原价24.9）
    @SerializedName("cartItemStyle")
    public Label itemStyle; // 风格 （蓝色、金色）

    @SerializedName("itemStyleKey")
    public String labelKey;//风格标识

    @SerializedName("count")
    public int count;//满赠数量

    @SerializedName("giftDesc")
    public String giftDesc;//满赠描述


    @SerializedName("showMsg")
    public String showMsg;///送什么，后台处理用户看得到

    public GoodsGift() {
        // When PatchProxy reports a patch for this constructor, accessDispatch runs it; otherwise
        // the constructor does nothing and every field keeps its Java default.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "3a146c71509c84ce17a6a3673e4176ed", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "3a146c71509c84ce17a6a3673e4176ed", new Class[0], Void.TYPE);
        }
    }

    @Override
    public GoodsGift clone() {
        // If a patch is installed, its result is returned as the copy and the Object.clone path
        // below is skipped.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "1cd5aabd70fa75500f0a0917b6bc9102", 4611686018427387904L, new Class[0], GoodsGift.class)) {
            return (GoodsGift) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "1cd5aabd70fa75500f0a0917b6bc9102", new Class[0], GoodsGift.class);
        }
        try {
            // Object.clone copies each field as is: primitives are duplicated, but the Strings and
            // the itemStyle Label are the same references in both objects.
            return (GoodsGift) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so Object.clone is not expected to throw; reaching
            // this line means that contract broke, and it fails hard instead of returning null.
            throw new AssertionError();
        }
    }
}
