package com.meituan.retail.c.android.model.goods;

import java.util.List;

/**
 * The older goods-detail page's special-topic module: the topics the goods belongs to. The page
 * drops the module when the goods has none.
 */
public class GoodsPicasso {
    public List<SpecialTopic> specialTopicList;
}
