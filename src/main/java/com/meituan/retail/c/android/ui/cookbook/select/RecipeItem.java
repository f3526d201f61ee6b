package com.meituan.retail.c.android.ui.cookbook.select;

import com.meituan.retail.c.android.cookbook.model.CookbookItem;
import com.meituan.retail.c.android.model.style.Style;

import java.util.Map;

/** A recipe card of the list: the cookbook and the styles of its list. */
public class RecipeItem {

    public final CookbookItem item;
    public final Map<String, Style> styleMap;

    public RecipeItem(CookbookItem item, Map<String, Style> styleMap) {
        this.item = item;
        this.styleMap = styleMap;
    }
}
