package com.meituan.retail.c.android.goodsdetail.model.goods;

import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleText;

import java.util.List;
import java.util.Map;

/** A page of a goods-detail module's items: the questions about a sku, with the module's title and paging. */
public class GoodsItemType {
    public StyleText moduleTitle;
    public List<QuestionItem> itemList;
    public int offset;
    public int limit;
    public int total;
    public Map<String, Style> styleMap;

    /** One question about the goods and its answer (empty while unanswered). */
    public static class QuestionItem {
        public StyleText question;
        public StyleText answer;
    }
}
