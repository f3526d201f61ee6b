package com.meituan.retail.c.android.goodsdetail.model.section;

import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleText;
import java.util.Map;

/** A module's title line in the goods-detail content. */
public class ModelItemType {
    public StyleText moduleTitle;
    public Map<String, Style> styleMap;
}
