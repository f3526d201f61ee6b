/*
 * Wraps one entry of the home feed list: an int type plus four payload fields for a goods item, a
 * recipe, a topic and a leaderboard, each under its own JSON key.
 */
package com.meituan.retail.c.android.newhome.model.apimodel;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.goods.GoodsItem;

import java.io.Serializable;

public class TabListItem implements Serializable {

    public static final int TYPE_BOARD = 4;

    public static final int TYPE_SUBJECT = 3;

    public static final int TYPE_COOKBOOK = 2;

    public static final int TYPE_SKU = 1;

    /**
     * Parses as 0 when absent, which equals none of the four constants above.
     */
    @SerializedName("type")
    public int type;

    @SerializedName("cookbookLiteVO")
    public CookBook cookbookLiteVO;

    @SerializedName("subjectVO")
    public Subject subject;

    @SerializedName("skuItem")
    public GoodsItem skuItem;

    @SerializedName("cboardVO")
    public BoardVO board;
}
