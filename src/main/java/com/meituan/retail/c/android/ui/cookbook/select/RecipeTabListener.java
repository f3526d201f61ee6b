package com.meituan.retail.c.android.ui.cookbook.select;

import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleText;

import java.util.Map;

/**
 * The host of the recipe list: it takes the list's title, and hides its tab (for a page with its
 * own title bar, the bar's divider) while the list's tag bar or tag page is shown.
 */
public interface RecipeTabListener {

    /** Whether the host has a title bar that shows the list's title. */
    boolean isTitleBarEnabled();

    void applyTitleStyle(StyleText text, Map<String, Style> map);

    void setDividerVisibility(int visibility);

    int getDividerVisibility();

    default void onTitleLoaded(StyleText title, Map<String, Style> styles) {
        if (isTitleBarEnabled()) {
            applyTitleStyle(title, styles);
        }
    }

    default void setTabVisibility(int visibility) {
        setDividerVisibility(visibility);
    }

    default int getTabVisibility() {
        return getDividerVisibility();
    }
}
