package com.meituan.msc.modules.api.msi.components.coverview;

import android.view.MotionEvent;
import android.view.View;

import com.meituan.msc.modules.api.msi.ViewContext;

/**
 * Sends a cover view's touches to its page (MSCCoverViewTouchHelper) while enabled, and leaves
 * them to the view: the touch passes through.
 */
public final class CoverTouchListener implements View.OnTouchListener {
    private final ViewContext viewContext;
    private final MSCCoverViewTouchHelper helper;
    private volatile boolean enabled = true;

    public CoverTouchListener(ViewContext viewContext, int touchSlop) {
        this.viewContext = viewContext;
        this.helper = new MSCCoverViewTouchHelper(touchSlop);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (enabled && viewContext != null) {
            helper.handleTouch(event, viewContext);
        }
        return false;
    }
}
