/*
 * Declares one operation that takes a goods item, an optional earlier spec selection and an int
 * position.
 */
package com.meituan.retail.c.android.spi.trade.goods;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.retail.c.android.model.goods.Goods;

/**
 * Keep stops code shrinking from removing or renaming this interface.
 */
@Keep
public interface ISelectGoodsSpecsProvider {

    /**
     * Callers may pass null for selectedSpecs, but cartGoods must not be null.
     */
    void showSelectGoodsSpecs(@NonNull Goods cartGoods, @Nullable SelectedGoodsSpecs selectedSpecs, int position);

}
