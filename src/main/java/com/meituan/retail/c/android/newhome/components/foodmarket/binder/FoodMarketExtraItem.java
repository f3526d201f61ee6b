package com.meituan.retail.c.android.newhome.components.foodmarket.binder;

/** The food market list's last row: the end of the scene's goods. */
public class FoodMarketExtraItem {
}
