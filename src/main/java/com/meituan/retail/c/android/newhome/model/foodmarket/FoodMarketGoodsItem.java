/*
 * Extends GoodsItem with food-market extras decoded from the response (styled buy counts, price
 * tag, top label and selling point), plus a transient categoryName that Gson and Java
 * serialization skip.
 */
package com.meituan.retail.c.android.newhome.model.foodmarket;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class FoodMarketGoodsItem extends GoodsItem {

    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("buyPv")
    public StyleText buyPv;

    @SerializedName("buyUv")
    public StyleText buyUv;

    @SerializedName("priceTag")
    public StyleText priceTag;

    @SerializedName("top")
    public StyleText top;

    @SerializedName("sellPoint")
    public StyleText sellPoint;

    // 不参与序列化
    public transient String categoryName;

    /**
     * When PatchProxy.isSupport reports a patch for this signature hash, accessDispatch runs it;
     * otherwise the constructor does nothing beyond the implicit super call.
     */
    public FoodMarketGoodsItem() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "258c4cf395f2443c521a106585d562a3", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "258c4cf395f2443c521a106585d562a3", new Class[0], Void.TYPE);
        }
    }

    /**
     * Returns null when the inherited video is null; otherwise returns its iconUrl, which may
     * itself be null.
     */
    @Nullable
    public String getIconUrl() {
        return video == null ? null : video.iconUrl;
    }


}
