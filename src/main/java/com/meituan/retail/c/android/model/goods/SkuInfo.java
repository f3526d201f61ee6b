package com.meituan.retail.c.android.model.goods;

import java.io.Serializable;

/**
 * Part of a goods detail answer: the specifications of a goods item (specInfo).
 */
public class SkuInfo implements Serializable {
}
