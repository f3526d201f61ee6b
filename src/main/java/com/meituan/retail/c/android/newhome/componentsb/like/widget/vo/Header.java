/*
 * Holds only class-load registration and an empty nested HeaderState annotation.
 */
package com.meituan.retail.c.android.newhome.componentsb.like.widget.vo;

import com.meituan.android.paladin.PaladinEntry;

public class Header {
    static {
        PaladinEntry.record("e25b8e997223c3772a13b19bd16584f0");
    }

    public @interface HeaderState {
    }

}
