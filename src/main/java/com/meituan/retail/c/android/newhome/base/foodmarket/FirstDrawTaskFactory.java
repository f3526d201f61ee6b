package com.meituan.retail.c.android.newhome.base.foodmarket;

/** The task run after the food market page's first frame is drawn. */
final class FirstDrawTaskFactory {

    private FirstDrawTaskFactory() {
    }

    static Runnable create(final FoodMarketDrawListener listener) {
        return () -> FoodMarketDrawListener.onFirstFrameDrawn(listener);
    }
}
