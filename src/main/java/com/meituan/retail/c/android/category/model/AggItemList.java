/*
 * Gson-mapped, Serializable list of aggregation options, each Item pairing an option id read from
 * the JSON key "item" with its ItemValue entries of id and type. Both lists start empty, so a
 * response that omits them gives empty lists, not null.
 */
package com.meituan.retail.c.android.category.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AggItemList implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static class ItemValue implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName("itemId")
        public int itemId;
        @SerializedName("itemType")
        public int itemType;
    }

    public static class Item implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName("item")
        public int optId;
        @SerializedName("items")
        public List<ItemValue> itemValues = new ArrayList();
    }

    private static final long serialVersionUID = -675706942021656364L;
    @SerializedName("aggregationItemList")
    public List<Item> aggregationItemList = new ArrayList();
}
