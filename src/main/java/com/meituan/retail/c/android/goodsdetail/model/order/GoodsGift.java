/*
 * Serializable, cloneable gift item that Gson fills; several fields also accept an alternate JSON
 * key. OrderSku.from turns a gift into a gift-tagged order line. clone gives a shallow copy, so
 * the copy shares the Label and strings with its source.
 */
package com.meituan.retail.c.android.goodsdetail.model.order;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.trade.bean.label.Label;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;

public class GoodsGift implements Serializable, Cloneable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Filled from finalPrice or, when the JSON uses the other key, from promotionPrice;
     * serialization always writes finalPrice.
     */
    @SerializedName(alternate = "promotionPrice", value = "finalPrice")
    public long finalPrice;
    @SerializedName("itemStyleKey")
    public String labelKey;
    @SerializedName("cartItemStyle")
    public Label itemStyle;
    @SerializedName(alternate = "sellerPrice", value = "sellPrice")
    public long sellPrice;
    @SerializedName("showMsg")
    public String showMsg;
    /**
     * Accepts skuName as well as title, so either response shape fills the same field.
     */
    @SerializedName(alternate = "skuName", value = "title")
    public String title;
    @SerializedName("subTitle")
    public String subTitle;
    @SerializedName("spuId")
    public long spuId;
    @SerializedName("skuId")
    public long skuId;
    @SerializedName("pic")
    public String pic;
    @SerializedName("giftDesc")
    public String giftDesc;
    @SerializedName("unit")
    public String unit;
    @SerializedName("spec")
    public String spec;
    @SerializedName("count")
    public int count;


    @Override
    public GoodsGift clone() {
        // When PatchProxy reports a patch for this method, the patch returns its own object and no
        // copy is made here.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "0977d47ed54e726bbb0e6669d9547302", 4611686018427387904L, new Class[0], GoodsGift.class)) {
            return (GoodsGift) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "0977d47ed54e726bbb0e6669d9547302", new Class[0], GoodsGift.class);
        }
        GoodsGift gift;
        try {
            // Object.clone copies each field by reference, so itemStyle is one shared Label and a
            // change to it shows in both objects.
            gift = (GoodsGift) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot be reached because the class implements Cloneable, so the checked exception
            // becomes an error instead of a declared throw.
            throw new AssertionError();
        }
        return gift;
    }

    public GoodsGift() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "278a67595c572bec1d9149d5f1772292", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "278a67595c572bec1d9149d5f1772292", new Class[0], Void.TYPE);
        }
    }
}
