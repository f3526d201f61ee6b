/*
 * Holds only class-load registration and an empty nested HeaderState annotation with no members.
 */
package com.meituan.retail.c.android.newhome.componentsb.like.widget.vo;

import com.meituan.android.paladin.PaladinEntry;

public class EmptyHeader {
    static {
        PaladinEntry.record("5ba2815c7bb71271154d2e2f633ef0ee");
    }

    public @interface HeaderState {
    }

}
