/*
 * Gson model for a tile-style operations component: a strategy string, a map of named styles, and
 * a list of tiles. Each tile holds sku items and an optional seckill badge. Strings and lists
 * mostly default to empty, while nested objects and the style map stay null when absent.
 */
package com.meituan.retail.c.android.newhome.model.apimodel;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首页运营组件tile类型数据结构
 */
public class HomeTileData implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    static {
        com.meituan.android.paladin.PaladinEntry.record("11c69c1df9a96037d95f4daa20adc4fc");
    }

    private static final long serialVersionUID = 2409722605530104407L;
    /**
     * Tag类型普通
     */
    public static final int TAG_TYPE_NORMAL = 1;

    /**
     * Tag类型促销
     */
    public static final int TAG_TYPE_SALE = 2;

    @SerializedName("strategy")
    public String strategy;

    /**
     * Named styles keyed by string. With no default, this is null when the key is absent.
     */
    @SerializedName("styleMap")
    public Map<String, Style> styleMap;

    @SerializedName("tileList")
    public List<TileItemData> tileList = new ArrayList<TileItemData>();

    /**
     * One tile in tileList. Its scalar fields fall back to 0 or an empty string, and seckillVO
     * falls back to null.
     */
    public static class TileItemData implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static final long serialVersionUID = -2446410770214609516L;
        /**
         * 单列
         */
        public static final int SPAN_COUNT_SINGLE = 1;
        /**
         * 双列
         */
        public static final int SPAN_COUNT_DOUBLE = 2;

        @SerializedName("tileId")
        public int tileId;

        @SerializedName("itemList")
        public List<TileSkuItemData> itemList = new ArrayList<TileSkuItemData>();

        @SerializedName("jumpUrl")
        public String jumpUrl = "";

        @SerializedName("position")
        public int position;

        @SerializedName("subTitle")
        public String subTitle = "";

        @SerializedName("subTitleColor")
        public String subTitleColor = "";

        @SerializedName("subjectId")
        public int subjectId;

        @SerializedName("tagPic")
        public String tagPic = "";

        /**
         * A missing tagType key leaves 0, which matches neither TAG_TYPE_NORMAL (1) nor
         * TAG_TYPE_SALE (2).
         */
        @SerializedName("tagType")
        public int tagType;

        @SerializedName("title")
        public String title = "";

        @SerializedName("titleColor")
        public String titleColor = "";


        /**
         * Unlike the string fields this has no default, so a tile without seckill data has null
         * here.
         */
        @SerializedName("seckillVO")
        public SeckillInfo seckillVO;// 秒杀标

        /**
         * Separate from the outer strategy and has no SerializedName, so Gson fills it only from a
         * tile-level key named strategy.
         */
        public String strategy;

        // 以下两个字段为非后台返回的字段
        public int tileMaxWidth;
        /**
         * A tile parsed without such a key holds 0, which matches neither SPAN_COUNT_SINGLE nor
         * SPAN_COUNT_DOUBLE until code sets it.
         */
        public int spanCount;//参考值 1 = 单列/整屏；2=两列
    }

    /**
     * One sku inside a tile. Its strings default to empty and its prices to null.
     */
    public static class TileSkuItemData implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static final long serialVersionUID = 4836790001779657197L;

        @SerializedName("picUrl")
        public String picUrl = "";

        /**
         * dashPrice and sellPrice have no defaults, so either is null when the server omits it.
         */
        @SerializedName("dashPrice")
        public StyleText dashPrice;

        @SerializedName("sellPrice")
        public StyleText sellPrice;  // 售价

        @SerializedName("tagPic")
        public String tagPic = "";

        @SerializedName("tagText")
        public String tagText = "";

        @SerializedName("tagTextColor")
        public String tagTextColor = "";

        @SerializedName("tagType")
        public int tagType;
    }

    /**
     * Seckill badge text, type and interval. Each field is null or 0 when its key is absent.
     */
    public static class SeckillInfo implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName("seckillingTimeText")
        public String seckillingTimeText;//秒标时间

        @SerializedName("seckillingType")
        public int seckillingType;//秒杀类型

        @SerializedName("timeInterval")
        public long timeInterval; //秒杀时间间隔

    }
}
