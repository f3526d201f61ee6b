/*
 * Describes one action button on a goods item, giving its status code, label text, style id and
 * enabled flag, each filled by Gson from the matching JSON key. The STATUS constants name the
 * codes that GoodsItem compares against when it labels buttons and checks whether an item is
 * selling or pre-selling.
 */
package com.meituan.retail.c.android.model.style;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class StyleButton implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;
    public static final long serialVersionUID = 1L;
    /**
     * 1 在售
     * 2 可预售
     * 3 售罄
     * 4 可到货提醒
     * 7 预售
     */
    public static final int STATUS_GOODS_SELLING = 1;
    public static final int STATUS_GOODS_SELL_IN_FUTURE = 2;
    public static final int STATUS_GOODS_SOLD_OUT = 3;
    public static final int STATUS_REMIND = 4;
    /**
     * Code 6 is not in the list above; GoodsItem labels it findSimilar.
     */
    public static final int STATUS_SIMILAR = 6;
    public static final int STATUS_PRE_SELL = 7;

    @SerializedName("styleId")
    public String styleId;
    @SerializedName("status")
    public int status;
    @SerializedName("text")
    public String text;
    @SerializedName("enable")
    public boolean enable;

}
