package com.meituan.retail.c.android.model.style;

import java.io.Serializable;

/**
 * A group-buy tag text of a goods detail in a backend answer. No screen reads its fields.
 */
public class StyleGroupText implements Serializable {
    public static final long serialVersionUID = 1L;
}
