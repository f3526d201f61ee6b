package com.meituan.retail.c.android.model.goods;

import java.io.Serializable;

/**
 * Part of a goods item in a backend answer: the reason a goods item relates to another. No screen reads its fields.
 */
public class RelateReasonVO implements Serializable {
    public static final long serialVersionUID = 1L;
}
