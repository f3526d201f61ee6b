/*
 * Gson-mapped array of hot words with a shared style map; the constructor sets an empty array and
 * map, so a response missing either key gives empty values, not null.
 */
package com.meituan.retail.c.android.category.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SearchHotWordsData implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final long serialVersionUID = 3891857457948188324L;

    @SerializedName("hotWords")
    public SearchHotWord[] hotWords;

    @SerializedName("styleMap")
    public Map<String, Style> styleMap;

    public SearchHotWordsData() {
        this.hotWords = new SearchHotWord[0];
        this.styleMap = new HashMap();
    }
}
