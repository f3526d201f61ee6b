/*
 * Adds no fields or behaviour to GoodsItem, so it deserializes the same way. Only its type marks
 * recommended goods when code checks by class.
 */
package com.meituan.retail.c.android.newhome.model.specialarea;

import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.robust.ChangeQuickRedirect;

public class RecommendGoodsItem extends GoodsItem {

    public static ChangeQuickRedirect changeQuickRedirect;

    static {
        com.meituan.android.paladin.PaladinEntry.record("2cce5f74ef4b8bdbf960a1a43e809420");
    }
}
