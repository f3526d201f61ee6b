package com.meituan.retail.c.android.model.goods;

import java.io.Serializable;

/**
 * Part of a goods detail answer: the attributes of a goods item (skuFeaturesVO).
 */
public class SkuFeatures implements Serializable {
}
