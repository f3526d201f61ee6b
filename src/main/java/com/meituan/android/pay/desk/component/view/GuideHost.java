package com.meituan.android.pay.desk.component.view;

import android.view.View;

/**
 * A desk guide as the link in its text holds it (OpenLinkClickListener): the desk container the
 * guide shows in, whose context opens the link.
 */
public final class GuideHost {

    public final View container;

    public GuideHost(View container) {
        this.container = container;
    }
}
