/*
 * Gson model of the multi-option filter response. Each Sift pairs a ScreenItem header with its
 * Radio options. Each Radio wraps a Meta describing one value, plus enabled and selected flags.
 * Price ranges arrive as a separate list. Second-level items come as a flat list, each naming its
 * own group instead of nesting under a Sift. No code here reads or changes the data; the classes
 * only hold what the response contains.
 */
package com.meituan.retail.c.android.trade.bean.multiopt;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public class MultiOptInfo implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 筛选项列表
     */
    @SerializedName("siftItems")
    public List<Sift> siftList;

    /**
     * 价格区间
     */
    @SerializedName("priceItems")
    public List<Price> priceList;

    /**
     * 二级筛选项
     */
    @SerializedName("secondLevelSiftItems")
    public List<SecondLevelSiftItem> secondLevelSiftItems;

    /**
     * 筛选项
     */
    public static class Sift implements Serializable {
        /**
         * Robust patch hook field, repeated on each nested class.
         */
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * 单选多选项列表
         */
        @SerializedName("radioList")
        public List<Radio> radioList;
        /**
         * 筛选项名字
         */
        @SerializedName("screenItem")
        public ScreenItem screenItem;
    }

    /**
     * 单选
     */
    public static class Radio implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * 筛选属性名字
         */
        @SerializedName("meta")
        public Meta meta;
        /**
         * 是否可选 false不可选，true代表可选
         */
        @SerializedName("enabled")
        public boolean enabled;
        /**
         * 是否选中
         */
        @SerializedName("selected")
        public boolean selected;
    }

    /**
     * 属性
     */
    public static class Meta implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * 筛选属性名字ID
         */
        @SerializedName("itemId")
        public int itemId;
        /**
         * 1代表single 单选，2代表multi 多选，3代表aggregation聚合，4代表price 价格
         */
        @SerializedName("itemType")
        public int itemType;
        /**
         * 标签
         */
        @SerializedName("itemValue")
        public String itemValue;
    }

    /**
     * 筛选项名字
     */
    public static class ScreenItem implements Serializable {
        /**
         * Has the same three fields as Meta, but it labels the whole Sift group, while each Meta
         * labels one option in its radioList.
         */
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * 筛选属性名字ID
         */
        @SerializedName("itemId")
        public int itemId;
        /**
         * 1代表single 单选，2代表multi 多选，3代表aggregation聚合，4代表price 价格
         */
        @SerializedName("itemType")
        public int itemType;
        /**
         * 标签
         */
        @SerializedName("itemValue")
        public String itemValue;
    }

    /**
     * Bounds are int here, unlike the long PriceItem in AggregationItemList, and they have no -1
     * default, so an absent key leaves 0.
     */
    public static class Price implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * 最大值 可能是负数
         */
        @SerializedName("highPrice")
        public int highPrice;
        /**
         * 最小值 可能是负数
         */
        @SerializedName("lowPrice")
        public int lowPrice;
    }

    /**
     * Unlike Meta, each entry names its group through itemGroupId and itemGroupValue, so entries
     * of one group can be gathered by matching itemGroupId. The ids are long here, while Meta and
     * ScreenItem use int.
     */
    public static class SecondLevelSiftItem implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;

        @SerializedName("itemId")
        public long itemId;
        @SerializedName("itemGroupId")
        public long itemGroupId;
        @SerializedName("itemGroupValue")
        public String itemGroupValue;
        @SerializedName("itemType")
        public int itemType;
        @SerializedName("itemValue")
        public String itemValue;
    }

}
