package com.meituan.retail.c.android.model.goods;

import java.io.Serializable;

/**
 * Part of a goods item in a backend answer: the flash-sale count-down of a goods item. No screen reads its fields.
 */
public class CountdownInfo implements Serializable {
    public static final long serialVersionUID = 1L;
}
