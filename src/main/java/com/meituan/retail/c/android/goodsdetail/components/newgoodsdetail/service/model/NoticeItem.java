package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.service.model;

import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleText;
import java.util.Map;

/** A notice about buying the goods (the detail's book text). */
public class NoticeItem {
    public StyleText notice;
    public Map<String, Style> styleMap;
}
