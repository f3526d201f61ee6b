/*
 * Holds the cart count badge's drawable id from this module's R as a public constant; the class
 * cannot be instantiated.
 */
package com.meituan.retail.c.android.newhome.res;

import com.meituan.retail.c.android.newhome.R;

/**
 * The resources of the cart badge.
 */
public final class CartBadgeResources {

    public static final int maicai_controls_bg_common_shopping_cart_count = R.drawable.maicai_controls_bg_common_shopping_cart_count;

    private CartBadgeResources() {
    }
}
