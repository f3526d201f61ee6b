/*
 * Data of the basic-info row: five styled texts and the one style map that the basic-info mapper
 * renders all of them with.
 */
package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.basic;

import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleText;
import java.util.Map;

/** The goods' price, unit, origin price, title and subtitle. */
public class BasicInfoItem {
    public StyleText sellPrice;
    public StyleText sellUnit;
    public StyleText dashPrice;
    public StyleText skuTitle;
    public StyleText skuSubTitle;
    public Map<String, Style> styleMap;
}
