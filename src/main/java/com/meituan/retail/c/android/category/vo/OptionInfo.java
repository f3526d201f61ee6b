package com.meituan.retail.c.android.category.vo;

import com.meituan.retail.c.android.category.model.AggregationItemList;
import com.meituan.retail.c.android.category.model.UserCategory;

import java.util.List;

/**
 * The filters of the coupon add-on page: its categories and the chosen one (-1 for none), the sort
 * (0 default, 1 price up, 2 price down) and the chosen multi options.
 */
public class OptionInfo {

    public List<UserCategory> categoryList;
    public long userCategoryId = -1;
    public int sortType;
    public AggregationItemList aggregationItemList;
}
