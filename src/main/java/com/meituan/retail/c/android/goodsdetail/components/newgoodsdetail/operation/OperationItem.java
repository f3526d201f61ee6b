package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.operation;

import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleText;
import java.util.Map;

/** The goods' red tip bar, with a button that closes it. */
public class OperationItem {
    public StyleText text;
    public Map<String, Style> styleMap;
}
