/*
 * Promotion tag text with color strings that renderPromotionLabel parses, skipping empty ones.
 */
package com.meituan.retail.c.android.trade.bean.label;

import java.io.Serializable;

public class PromotionLabel implements Serializable {
    public String text;

    public String textColor;

    public String backgroundColor;
}
