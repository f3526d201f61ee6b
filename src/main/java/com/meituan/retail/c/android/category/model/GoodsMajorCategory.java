/*
 * Gson-mapped page of goods for one category: the items with their offset and total, a style map,
 * keyword corrections, a recommendation list, a label banner, a module title, a festival and a
 * cookbook. The constructor gives every field except festival and cookBook a non-null empty
 * default. Code reading a decoded response therefore needs to null-check only those two.
 */
package com.meituan.retail.c.android.category.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.category.list.model.LabelBanner;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.c.android.newhome.model.apimodel.CookBook;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class GoodsMajorCategory implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final long serialVersionUID = 1L;

    @SerializedName("categoryId")
    public long id;

    @SerializedName("itemList")
    public GoodsItem[] itemList;

    /**
     * offset and totalNum are taken from the response as they are; this class does not check them
     * against each other or against the itemList length.
     */
    @SerializedName("offset")
    public int offset;

    @SerializedName("total")
    public int totalNum;

    @SerializedName("styleMap")
    public Map<String, Style> styleMap;

    @SerializedName("correctKeyword")
    public String mCorrectKeyword;

    @SerializedName("rewritedKeyword")
    public String mRewritedKeyword;

    @SerializedName("strategy")
    public String mStrategy;

    /**
     * Gson fills this only from the key "recommondList", spelled exactly that way.
     */
    @SerializedName("recommondList")
    public GoodsItem[] recommendList;

    @SerializedName("labelBanner")
    public LabelBanner mLabelBanner;

    @SerializedName("moduleTitle")
    public StyleText moduleTitle;

    @SerializedName("festival")
    public GlobalFestival festival;

    @SerializedName("cookBook")
    public CookBook cookBook;
    public GoodsMajorCategory() {
        this.itemList = new GoodsItem[0];
        this.recommendList = new GoodsItem[0];
        this.styleMap = new HashMap();
        this.mCorrectKeyword = "";
        this.mRewritedKeyword = "";
        this.mStrategy = "";
        this.mLabelBanner = new LabelBanner();
        this.moduleTitle = new StyleText("", "");
    }
}
