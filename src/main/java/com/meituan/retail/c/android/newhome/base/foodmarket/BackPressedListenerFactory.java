package com.meituan.retail.c.android.newhome.base.foodmarket;

import com.meituan.retail.c.android.mrn.bridges.TabManagerModule;

/** The back press an MRN tab hands to the food market page: the page's own back. */
final class BackPressedListenerFactory {

    private BackPressedListenerFactory() {
    }

    static TabManagerModule.BackPressedListener create(final FoodMarketActivity activity) {
        return activity::onBackPressed;
    }
}
