package com.meituan.msc.modules.page.transition;

import android.animation.LayoutTransition;

/** A page as its container shows it: the transitions it comes in (push) and goes out (pop) with. */
public interface WebViewPageContext {

    LayoutTransition getPushTransition();

    LayoutTransition getPopTransition();
}
