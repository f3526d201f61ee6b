/*
 * Gson model for a cookbook topic: a title, a module title, an id, and a list of cookbook entries.
 * Each entry carries a name, pictures, an ingredient count, a difficulty, a cost and ingredient
 * text. Every object field starts as an empty StyleText, string or list, so absent keys do not
 * leave nulls. cookbookId falls back to the primitive 0.
 */
package com.meituan.retail.c.android.newhome.model.apimodel;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CookbookTopic implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 4492911474157367311L;

    static {
        com.meituan.android.paladin.PaladinEntry.record("cf0bf782e4b36b8c5c0093cc6bb0436e");
    }

    /**
     * 组件标题
     */
    @SerializedName("cookbookTopicTitle")
    public StyleText cookbookTopicTitle = new StyleText("", "");


    @SerializedName("itemList")
    public List<CookbookListItem> itemList = new ArrayList<CookbookListItem>();

    @SerializedName("moduleTitle")
    public StyleText moduleTitle = new StyleText("", "");

    @SerializedName("cookbookTopicId")
    public long cookbookTopicId = 0;

    /**
     * One entry of itemList. It has its own fixed serialVersionUID, separate from the outer class,
     * so each class's serialized form is versioned independently.
     */
    public static class CookbookListItem implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static final long serialVersionUID = -8397851091293399105L;

        /**
         * 菜谱名称
         */
        @SerializedName("name")
        public StyleText name = new StyleText("", "");

        /**
         * 图片样式
         */
        @SerializedName("imageStyle")
        public String shadowColor = "";

        /**
         * Elements reuse WhatToEatCookBook.CookBookImage, so this model and that one read picture
         * entries with the same type.
         */
        @SerializedName("picUrls")
        public List<WhatToEatCookBook.CookBookImage> picUrls = new ArrayList<WhatToEatCookBook.CookBookImage>();

        /**
         * 配料数量
         */
        @SerializedName("ingredientCount")
        public StyleText ingredientCount = new StyleText("", "");

        /**
         * 烹饪难度
         */
        @SerializedName("hardLevel")
        public StyleText hardLevel = new StyleText("", "");
        /**
         * 金额
         */
        @SerializedName("spend")
        public StyleText spend = new StyleText("", "");

        /**
         * 配料列表文案
         */
        @SerializedName("ingredientNames")
        public StyleText ingredientNames = new StyleText("", "");

        /**
         * 菜谱ID
         */
        @SerializedName("cookbookId")
        public long cookbookId;

    }
}
