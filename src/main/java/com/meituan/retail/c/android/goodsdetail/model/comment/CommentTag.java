/*
 * Gson-mapped comment tag with an id, display text and count. INVALID_TAG_ID names -1, and the
 * constructor builds tags in code, leaving count at zero.
 */
package com.meituan.retail.c.android.goodsdetail.model.comment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommentTag implements Serializable {
    private static final long serialVersionUID = 5791926579570563658L;

    public static final int INVALID_TAG_ID = -1;

    @SerializedName("tagId")
    public int tagId;

    @SerializedName("tagText")
    public String tagText;

    @SerializedName("count")
    public int count;

    public CommentTag(int tagId, String tagText) {
        this.tagId = tagId;
        this.tagText = tagText;
    }
}
