package com.meituan.retail.c.android.ui.cookbook.select;

import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleText;

import java.util.Map;

/** A section header of the list: its title and styles. */
public class SectionItem {

    public final StyleText title;
    public final Map<String, Style> styleMap;

    public SectionItem(StyleText title, Map<String, Style> styleMap) {
        this.title = title;
        this.styleMap = styleMap;
    }
}
