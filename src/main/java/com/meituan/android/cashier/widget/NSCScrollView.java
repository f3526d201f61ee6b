/*
 * A ScrollView that drops scrollTo requests while its scrollable flag is false, which is the
 * default for a boolean field. After each scroll change it notifies at most one optional listener.
 * The flag and the listener are public fields, so they can be set directly or through the setters.
 */
package com.meituan.android.cashier.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;

public class NSCScrollView extends ScrollView {
    public boolean scrollable;
    public ScrollListener scrollListener;

    public NSCScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Reports this class and constructor name pair to the monitor each time an instance is
        // built.
        NativeCodeRemovalMonitor.reportClassMethod("NSCScrollView", "NSCScrollView2");
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (this.scrollListener != null) {
            // The listener receives no coordinates or old offsets.
            this.scrollListener.onScrollChanged();
        }
    }

    // scrolling is ignored unless enabled via setScrollable
    @Override
    public final void scrollTo(int x, int y) {
        if (this.scrollable) {
            super.scrollTo(x, y);
        }
    }

    public final boolean getScrollable() {
        return this.scrollable;
    }

    public void setOnScrollChangeListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
