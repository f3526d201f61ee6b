/*
 * Shows the hot sale module's data through the shared header code: a title row and a row per
 * goods, or the container hidden when there are no goods.
 */
package com.meituan.retail.c.android.newhome.components.oftenbuy.hotsale;

import android.support.annotation.Nullable;
import android.view.View;

import com.meituan.retail.c.android.newhome.components.oftenbuy.OftenBuyHeaderModule;
import com.meituan.retail.c.android.newhome.model.oftenbuy.OftenBuyGoodsData;

/** The often-bought page's "sells most" header. */
public class HotSaleModule extends OftenBuyHeaderModule {

    public HotSaleModule(View root) {
        super(root);
    }

    public void showHotSale(@Nullable OftenBuyGoodsData data) {
        show(data);
    }
}
