/*
 * A ScrollView whose scrollTo is gated by a flag: calls do nothing until setScrollable(true) is
 * made, because the boolean starts false.
 */
package com.meituan.android.elderly.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ElderlyCashierScrollView extends ScrollView {
    private boolean scrollable;
    public ElderlyCashierScrollView(Context context) {
        super(context);
    }

    /**
     * View.scrollBy routes through scrollTo, so the same flag blocks it too.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (scrollable) {
            super.scrollTo(x, y);
        }
    }

    public ElderlyCashierScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
