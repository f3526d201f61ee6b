package com.meituan.retail.c.android.model.goods;

import java.io.Serializable;

/**
 * Part of a goods item in a backend answer: a special topic that a goods item belongs to. No screen reads its fields.
 */
public class SpecialTopic implements Serializable {
    public static final long serialVersionUID = 1L;
}
