package com.meituan.retail.c.android.newhome.base.foodmarket;

import com.meituan.retail.common.mrn.module.RETMessenger;

/** The food market page's subscriber to the MRN pages' messages: each goes to its jump events. */
final class MessengerFactory {

    private MessengerFactory() {
    }

    static RETMessenger.Subscriber create() {
        return FoodMarketActivity::onRnJumpEvent;
    }
}
