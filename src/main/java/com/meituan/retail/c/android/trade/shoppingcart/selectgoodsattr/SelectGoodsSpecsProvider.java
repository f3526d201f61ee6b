/*
 * Opens the goods-specification dialog on request: showSelectGoodsSpecs builds a new
 * SelectGoodsSpecsDialog for the given goods and action type, hands it any specs already chosen
 * and shows it. @Keep keeps code shrinking from removing or renaming the class. PatchProxy can
 * reroute both the constructor and the method through changeQuickRedirect.
 */
package com.meituan.retail.c.android.trade.shoppingcart.selectgoodsattr;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.retail.c.android.model.goods.Goods;
import com.meituan.retail.c.android.spi.trade.goods.ISelectGoodsSpecsProvider;
import com.meituan.retail.c.android.spi.trade.goods.SelectedGoodsSpecs;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

@Keep
public class SelectGoodsSpecsProvider implements ISelectGoodsSpecsProvider {
    public static ChangeQuickRedirect changeQuickRedirect;
    public SelectGoodsSpecsProvider() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f53b8917a34ee95ede47e8bfecbf1d92", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f53b8917a34ee95ede47e8bfecbf1d92", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void showSelectGoodsSpecs(@NonNull Goods goods, @Nullable SelectedGoodsSpecs selectedGoodsSpecs, int actionType) {
        if (PatchProxy.isSupport(new Object[]{goods, selectedGoodsSpecs, new Integer(actionType)}, this, changeQuickRedirect, false, "50967c6322cfc4b925067416089e42bd", 4611686018427387904L, new Class[]{Goods.class, SelectedGoodsSpecs.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{goods, selectedGoodsSpecs, new Integer(actionType)}, this, changeQuickRedirect, false, "50967c6322cfc4b925067416089e42bd", new Class[]{Goods.class, SelectedGoodsSpecs.class, Integer.TYPE}, Void.TYPE);
        } else {
            // Each call makes a fresh dialog, and nothing is kept between calls. The specs are set
            // before show, so they are in place when the dialog first appears, and a null value,
            // which the annotation allows, is passed through as is.
            SelectGoodsSpecsDialog selectGoodsSpecsDialog = new SelectGoodsSpecsDialog(goods, actionType);
            selectGoodsSpecsDialog.setSelectedGoodsSpecs(selectedGoodsSpecs);
            selectGoodsSpecsDialog.show();
        }
    }
}
