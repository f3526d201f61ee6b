/*
 * Mutable holder of one int footer state, starting at 0, whose accessors carry the empty nested
 * FooterState annotation.
 */
package com.meituan.retail.c.android.newhome.componentsb.like.widget.vo;

import com.meituan.android.paladin.PaladinEntry;

public class Footer {
    static {
        PaladinEntry.record("3b7a87144c40060499990d684b0a4931");
    }

    public @interface FooterState {
    }

    private int state;

    @FooterState
    public int getState() {
        return state;
    }

    public void setState(@FooterState int state) {
        this.state = state;
    }
}
