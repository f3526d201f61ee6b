/*
 * Describes the filter options offered for a listing: first-level sift entries, each with a screen
 * item and radio choices, plus preset price ranges and second-level items tagged with their group.
 * Every list is filled by Gson and stays null when its key is absent. The nested types only hold
 * parsed values, and the state of each choice sits in the enabled and selected flags of each
 * Radio.
 */
package com.meituan.retail.c.android.category.list.multiopt;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public class MultiOptInfo implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("siftItems")
    public List<Sift> siftList;
    @SerializedName("priceItems")
    public List<Price> priceList;
    @SerializedName("secondLevelSiftItems")
    public List<SecondLevelSiftItem> secondLevelSiftItems;

    public static class Price implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Unlike AggregationItemList.PriceItem, these bounds are int and default to 0, not -1,
         * when a key is missing.
         */
        @SerializedName("lowPrice")
        public int lowPrice;
        @SerializedName("highPrice")
        public int highPrice;
    }

    public static class SecondLevelSiftItem implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName("itemId")
        public long itemId;
        @SerializedName("itemType")
        public int itemType;
        @SerializedName("itemValue")
        public String itemValue;
        /**
         * itemGroupId and itemGroupValue link each item to its group by id and by display value.
         */
        @SerializedName("itemGroupId")
        public long itemGroupId;
        @SerializedName("itemGroupValue")
        public String itemGroupValue;

        public SecondLevelSiftItem() {
        }
    }

    public static class Sift implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName("radioList")
        public List<Radio> radioList;
        @SerializedName("screenItem")
        public ScreenItem screenItem;
    }

    public static class ScreenItem implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName("itemType")
        public int itemType;
        @SerializedName("itemId")
        public int itemId;
        @SerializedName("itemValue")
        public String itemValue;
    }

    public static class Radio implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName("enabled")
        public boolean enabled;
        @SerializedName("selected")
        public boolean selected;
        /**
         * meta names the value a radio stands for by id, type and text, the same three fields
         * ScreenItem uses.
         */
        @SerializedName("meta")
        public Meta meta;
    }

    public static class Meta implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName("itemValue")
        public String itemValue;
        @SerializedName("itemId")
        public int itemId;
        @SerializedName("itemType")
        public int itemType;

        public Meta() {
        }
    }
}
