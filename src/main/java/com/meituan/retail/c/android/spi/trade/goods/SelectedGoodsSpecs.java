package com.meituan.retail.c.android.spi.trade.goods;

/**
 * The specs a user already picked for a goods item, handed to the spec-selection dialog so that it
 * opens with them selected (ISelectGoodsSpecsProvider.showSelectGoodsSpecs).
 */
public class SelectedGoodsSpecs {
}
