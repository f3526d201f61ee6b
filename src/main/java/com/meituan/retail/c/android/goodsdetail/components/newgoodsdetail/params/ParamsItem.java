package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.params;

import com.meituan.retail.c.android.model.goods.GoodsDetail;
import com.meituan.retail.c.android.model.style.Style;
import java.util.List;
import java.util.Map;

/** The goods' properties, a name and a value each. */
public class ParamsItem {
    public List<GoodsDetail.PropertyEntry> entries;
    public Map<String, Style> styleMap;
}
