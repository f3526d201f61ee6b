/*
 * Gson-mapped goods entry for an often-bought list, adding view counts, purchase counts and a top
 * badge to the inherited goods fields; getPromotionTag picks the promotion label out of the
 * inherited tags.
 */
package com.meituan.retail.c.android.newhome.model.oftenbuy;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.client.android.utils.CollectionUtils;
import com.meituan.retail.client.android.utils.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class OftenBuyGoodsItem extends GoodsItem {
    /**
     * Static hook read by the PatchProxy check at the start of each method; when that check
     * reports support, the call is dispatched to it instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("pv")
    public String pv;

    @SerializedName("uv")
    public String uv;

    @SerializedName("buyPv")
    public StyleText buyPv;

    @SerializedName("buyUv")
    public StyleText buyUv;

    @SerializedName("top")
    public StyleText topTag;
    public OftenBuyGoodsItem() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "71a3abc1ef9e63c24f7c8ca2ce95420b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "71a3abc1ef9e63c24f7c8ca2ce95420b", new Class[0], Void.TYPE);
        }
    }

    @NonNull
    public String getPromotionTag() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "e75c6fb944c57dfd9c8553aee12c42ee", 4611686018427387904L, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "e75c6fb944c57dfd9c8553aee12c42ee", new Class[0], String.class);
        }
        // Only the first match counts: with tags of types 1, 2, 2, the text of the second tag is
        // returned; null entries are skipped.
        for (StyleText styleText : CollectionUtils.toList(this.tags)) {
            if (styleText != null && styleText.type == 2) {
                return StringUtils.nullToEmpty(styleText.text);
            }
        }
        // No tag of type 2: returns an empty string, not null.
        return "";
    }
}
