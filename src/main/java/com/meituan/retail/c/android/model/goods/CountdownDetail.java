package com.meituan.retail.c.android.model.goods;

import java.io.Serializable;

/**
 * Part of a goods detail answer: the flash-sale countdown of a goods item (countdownVO).
 */
public class CountdownDetail implements Serializable {
}
