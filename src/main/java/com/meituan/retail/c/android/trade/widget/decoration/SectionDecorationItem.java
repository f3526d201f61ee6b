package com.meituan.retail.c.android.trade.widget.decoration;

/**
 * How a row of a cart section is framed: 1 a section of one row, 2 its first row, 3 a middle row,
 * 4 its last row; and the section's colour (#RRGGBB, none for the plain background).
 */
public class SectionDecorationItem {
    public final int style;
    public final String backgroundColor;

    public SectionDecorationItem(int style, String backgroundColor) {
        this.style = style;
        this.backgroundColor = backgroundColor;
    }
}
