package com.meituan.retail.c.android.trade.bean;

import com.meituan.retail.c.android.trade.bean.multiopt.AggregationItemList;

import java.util.List;

/**
 * The filters of a goods list: the category (-1: all), the price order (0 default, 1 up, 2 down),
 * the multi options and the categories to choose from.
 */
public class FilterParams {

    public long categoryId = -1;
    public int orderBy;
    public AggregationItemList aggregationItemList;
    public List<UserCategory> userCategoryItems;
}
