/*
 * Gson-mapped block of goods for a guess-what-you-search module: a styled title, the goods list
 * and a style map keyed by string. The constructor sets each to an empty value, so a response
 * missing any key still leaves that field non-null.
 */
package com.meituan.retail.c.android.category.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 猜你想搜的信息
 */
public class SearchGuessYouFindData implements Serializable {
    private static final long serialVersionUID = 5307388115781546311L;

    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("moduleTitle")
    public StyleText moduleTitle;

    @SerializedName("itemList")
    public List<GoodsItem> itemList;

    @SerializedName("styleMap")
    public Map<String, Style> styleMap;

    public SearchGuessYouFindData() {
        this.moduleTitle = new StyleText("", "");
        this.itemList = new ArrayList();
        this.styleMap = new HashMap();
    }
}
