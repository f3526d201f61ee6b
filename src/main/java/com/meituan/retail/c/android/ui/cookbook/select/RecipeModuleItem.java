/*
 * Holds, unchanged, the four values a recipe module row needs, all set once in the constructor.
 */
package com.meituan.retail.c.android.ui.cookbook.select;

import com.meituan.retail.c.android.cookbook.model.CookbookItem;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleText;

import java.util.List;
import java.util.Map;

/** The recommended recipes' module: its title, cookbooks, styles and the store they open at. */
public class RecipeModuleItem {

    public final StyleText moduleTitle;
    public final List<CookbookItem> itemList;
    public final Map<String, Style> styleMap;
    public final long poiId;

    public RecipeModuleItem(StyleText moduleTitle, List<CookbookItem> itemList, Map<String, Style> styleMap, long poiId) {
        this.moduleTitle = moduleTitle;
        // Only the reference is final: the list and the map are kept as given, not copied, so
        // later changes by their owner show here.
        this.itemList = itemList;
        this.styleMap = styleMap;
        this.poiId = poiId;
    }
}
