/*
 * Holds one recipe card decoded by Gson: a styled name, difficulty and cooking time, a list of
 * pictures, a numeric id and a click target. When a key is absent from the JSON, the field
 * initializers leave empty text, an empty picture list and an id of -1, so readers get non-null
 * defaults in that case.
 */
package com.meituan.retail.c.android.newhome.model.apimodel;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.style.ClickText;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WhatToEatCookBook implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Picture entry, also used by WhatToEatTopics.image; width and height stay 0 when the response
     * omits them.
     */
    public static class CookBookImage implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;

        @SerializedName("title")
        public String title = "";

        @SerializedName("url")
        public String url = "";

        @SerializedName("width")
        public int width = 0;

        @SerializedName("height")
        public int height = 0;
    }

    @SerializedName("hardLevel")
    public StyleText hardLevel = new StyleText("", "");

    // 菜谱名称
    @SerializedName("name")
    public StyleText name = new StyleText("", "");

    // 制作时长
    @SerializedName("spend")
    public StyleText spend = new StyleText("", "");

    @SerializedName("picUrls")
    public List<CookBookImage> picUrls = new ArrayList<>();

    // 菜谱id
    @SerializedName("cookbookId")
    public int cookbookId = -1;

    // 点击跳转链接
    @SerializedName("toDetailUrl")
    public ClickText toDetailUrl = new ClickText();

    @SerializedName("imageStyle")
    public String imageStyle = "";
}
