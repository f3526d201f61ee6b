/*
 * Gson-mapped data for a goods comment module: tag filters, the comment list (JSON key itemList),
 * rating texts, a total count and a style map. poiId and skuId are transient, so Gson and Java
 * serialization both skip them, and callers must fill them in after parsing.
 */
package com.meituan.retail.c.android.goodsdetail.model.comment;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleText;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CommentNewData implements Serializable {
    private static final long serialVersionUID = -6256325414011762185L;

    /**
     * 评论标签
     */
    @SerializedName("tags")
    public List<CommentTag> tags;

    @SerializedName("itemList")
    public List<GoodsComment> goodsCommentList;

    @SerializedName("rateText")
    public StyleText rateText;

    @SerializedName("rate")
    public StyleText rate;

    /**
     * 总评论数
     */
    @SerializedName("total")
    public int total;

    @SerializedName("moduleTitle")
    public StyleText moduleTitle;

    public transient long poiId;
    public transient long skuId;

    @SerializedName("styleMap")
    public Map<String, Style> styleMap;
}
