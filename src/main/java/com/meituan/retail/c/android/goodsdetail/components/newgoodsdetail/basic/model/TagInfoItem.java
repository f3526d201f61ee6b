/*
 * Data of the tags row: styled tags and a style map, of which the tags mapper reads only the tags.
 */
package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.basic.model;

import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleText;
import java.util.List;
import java.util.Map;

/** The goods' own tags. */
public class TagInfoItem {
    public List<StyleText> tags;
    public Map<String, Style> styleMap;
}
