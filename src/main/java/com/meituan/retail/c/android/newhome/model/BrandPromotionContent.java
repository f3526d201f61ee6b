/*
 * Gson model for a brand picture url and its promotional text lines. Both fields start empty, so
 * keys missing from the JSON leave an empty string and an empty array rather than null.
 */
package com.meituan.retail.c.android.newhome.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

/**
 * 品牌推广内容（品牌图片+宣传文案）
 */
public class BrandPromotionContent implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    static {
        com.meituan.android.paladin.PaladinEntry.record("3747e0b3d4f695a38bf9d29941850499");
    }

    @SerializedName("brandPicUrl")
    public String brandPicUrl = "";
    @SerializedName("propagandaContext")
    public String[] propagandaContext = new String[0];
}
