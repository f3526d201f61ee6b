package com.meituan.retail.c.android.goodsdetail.model.comment;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.style.Style;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** One page of the comments on a sku: its comments, their styles and the total. */
public class CommentPage {

    @SerializedName("itemList")
    public List<GoodsComment> goodsCommentList;

    @SerializedName("styleMap")
    public Map<String, Style> styleMap;

    @SerializedName("total")
    public int total;

    /** The page's comments; empty for none. */
    public List<GoodsComment> getGoodsCommentList() {
        return goodsCommentList == null ? new ArrayList<>() : goodsCommentList;
    }
}
