/*
 * Gson model for one suggested keyword: styled text, a jump protocol string and an int jump type.
 */
package com.meituan.retail.c.android.newhome.model.apimodel;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class GuessLikeKeyword implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    static {
        com.meituan.android.paladin.PaladinEntry.record("51286333e76ec9436e64e3769b866fa2");
    }

    public static final int TYPE_NULL = 0;
    public static final int TYPE_SEARCH_RESULT = 1;
    public static final int TYPE_CATEGORY_LEVEL_1 = 2;
    public static final int TYPE_CATEGORY_LEVEL_2 = 3;
    public static final int TYPE_CATEGORY_LEVEL_3 = 4;

    @SerializedName("keyWord")
    public StyleText keyword;                // 关键词

    @SerializedName("jumpProtocol")
    public String jumpProtocol;      // 跳转协议

    @SerializedName("jumpType")
    public int jumpType;           // 跳转类型

    /**
     * Has no SerializedName, so Gson fills it only from a key literally named position. Otherwise
     * it stays 0 until code sets it.
     */
    public int position;
}
