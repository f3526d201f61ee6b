package com.meituan.retail.c.android.newhome.componentsb.home;

import com.meituan.retail.c.android.newhome.componentsb.specialarea.SpecialAreaModuleView;

/** Page B's special area starts receiving its coupon: the page's presenter receives it. */
final class HomeCouponFactory {
    private HomeCouponFactory() {
    }

    static SpecialAreaModuleView.OnStartReceiveCouponListener create(HomeFragmentB fragment) {
        return () -> HomeFragmentB.requestHomeData(fragment);
    }
}
