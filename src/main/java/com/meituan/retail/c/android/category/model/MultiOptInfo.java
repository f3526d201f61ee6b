/*
 * Gson-mapped filter options. priceList holds price ranges, and siftList holds screening groups,
 * each made of a ScreenItem header and an array of Radio choices that carry a Meta value plus
 * selected and enabled flags. Every array and nested object starts non-null, so a response missing
 * a key leaves an empty value rather than null. Unlike AggregationItemList's PriceItem, Price
 * starts both bounds at 0.
 */
package com.meituan.retail.c.android.category.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class MultiOptInfo implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static class Radio implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Non-null default, so the meta fields of any decoded Radio can be read even when its JSON
         * omitted meta.
         */
        @SerializedName("meta")
        public Meta meta = new Meta();

        @SerializedName("selected")
        public boolean selected;

        @SerializedName("enabled")
        public boolean enabled;
    }

    public static class Meta implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;

        @SerializedName("itemId")
        public int itemId;

        @SerializedName("itemValue")
        public String itemValue ="";

        @SerializedName("itemType")
        public int itemType;
    }

    /**
     * Read from the key "priceItems", the same key AggregationItemList uses for its single range,
     * but here it is an array.
     */
    @SerializedName("priceItems")
    public Price[] priceList = new Price[0];

    @SerializedName("siftItems")
    public Sift[] siftList = new Sift[0];

    public static class Price implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName("lowPrice")
        public long lowPrice;

        @SerializedName("highPrice")
        public long highPrice;
    }

    /**
     * Like its sibling classes this one is static, so it holds no reference to an enclosing
     * MultiOptInfo.
     */
    public static class Sift implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;

        @SerializedName("screenItem")
        public ScreenItem screenItem = new ScreenItem();

        @SerializedName("radioList")
        public Radio[] radioList = new Radio[0];
    }

    public static class ScreenItem implements Serializable{
        /**
         * A negative itemId constant; ScreenItem itself only declares it.
         */
        public static final int ITEM_ID_GOODS_TAG = -4;
        public static ChangeQuickRedirect changeQuickRedirect;

        @SerializedName("itemId")
        public int itemId;

        @SerializedName("itemType")
        public int itemType;

        @SerializedName("itemValue")
        public String itemValue = "";
    }
}
