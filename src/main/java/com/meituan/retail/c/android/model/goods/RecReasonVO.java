package com.meituan.retail.c.android.model.goods;

import java.io.Serializable;

/**
 * Part of a goods item in a backend answer: the reason shown for recommending a goods item. No screen reads its fields.
 */
public class RecReasonVO implements Serializable {
    public static final long serialVersionUID = 1L;
}
