package com.meituan.msc.modules.page;

import android.content.Context;
import android.widget.FrameLayout;

/** The view of one page in a container: the frame the page's content is laid out in. */
public class PageManager extends FrameLayout {

    private volatile PageView curPageModule;

    public PageManager(Context context) {
        super(context);
    }

    /** The page this view shows; null before one is attached. */
    public PageView getCurPageModule() {
        return curPageModule;
    }

    /** Lays the page out again (after its scale or size changed); force also redraws it at once. */
    public void refresh(boolean force) {
        requestLayout();
        if (force) {
            invalidate();
        }
    }
}
