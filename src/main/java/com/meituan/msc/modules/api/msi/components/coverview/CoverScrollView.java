package com.meituan.msc.modules.api.msi.components.coverview;

import android.content.Context;
import android.widget.ScrollView;

import com.meituan.msc.modules.api.msi.ViewContext;
import com.meituan.msc.modules.api.msi.ViewContextHolder;
import com.meituan.msc.modules.api.msi.components.coverview.params.MSCCoverScrollParams;

/** A scrolling frame laid over a page (cover-view with scroll-top): it scrolls to where its params say. */
public class CoverScrollView extends ScrollView implements ViewContextHolder {
    private ViewContext viewContext;

    public CoverScrollView(Context context) {
        super(context);
    }

    @Override
    public void setViewContext(ViewContext viewContext) {
        this.viewContext = viewContext;
    }

    /** Scrolls to the given offsets; a missing one keeps the current offset. */
    public void setUpScroll(MSCCoverScrollParams params) {
        int left = params.scrollLeft != null ? params.scrollLeft : getScrollX();
        int top = params.scrollTop != null ? params.scrollTop : getScrollY();
        scrollTo(left, top);
        MSCCoverViewTouchHelper.bindTouchListener(this, viewContext, params.isPassThrough);
    }
}
