package com.meituan.retail.c.android.newhome.components.oftenbuy.recentsale;

import android.support.annotation.Nullable;
import android.view.View;

import com.meituan.retail.c.android.newhome.components.oftenbuy.OftenBuyHeaderModule;
import com.meituan.retail.c.android.newhome.model.oftenbuy.OftenBuyGoodsData;

/** The often-bought page's "bought lately" header. */
public class RecentSaleModule extends OftenBuyHeaderModule {

    public RecentSaleModule(View root) {
        super(root);
    }

    public void showRecentSale(@Nullable OftenBuyGoodsData data) {
        show(data);
    }

    /** The module after the cart or orders changed: shown again from the new data. */
    public void refresh(@Nullable OftenBuyGoodsData data) {
        showRecentSale(data);
    }
}
