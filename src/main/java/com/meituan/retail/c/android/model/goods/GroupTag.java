package com.meituan.retail.c.android.model.goods;

import java.io.Serializable;

/**
 * Part of a goods detail answer: a group-buy tag of a goods item.
 */
public class GroupTag implements Serializable {
}
