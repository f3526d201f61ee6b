package com.meituan.retail.c.android.goodsdetail.model.cell;

import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleText;
import java.util.Map;

/** One cell of a goods-detail module: a name and its value. */
public class ModelCellType {
    public StyleText title;
    public StyleText value;
    public Map<String, Style> styleMap;
}
