package com.meituan.retail.c.android.goodsdetail.model.comment;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.style.StyleText;

import java.io.Serializable;

/**
 * One user comment on a goods item, an entry of CommentNewData's "itemList": who wrote it and
 * what they wrote.
 */
public class GoodsComment implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("userName")
    public String userName;

    @SerializedName("content")
    public StyleText content;
}
