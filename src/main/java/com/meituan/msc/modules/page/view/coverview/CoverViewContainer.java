package com.meituan.msc.modules.page.view.coverview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;
import com.meituan.msc.common.utils.DisplayUtil;
import com.meituan.msc.modules.page.view.CoverViewWrapper;

/**
 * One layer of a page's native views, stacked with the page's content: each view sits in its own
 * CoverViewWrapper at the "position" ({left, top, width, height} in dp) its params carry.
 */
public class CoverViewContainer extends FrameLayout {

    public CoverViewContainer(Context context) {
        super(context);
    }

    /** Shows view in the layer, wrapped, at the params' position; a view shown elsewhere moves here. */
    public void insertView(View view, JsonObject params) {
        if (view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
        CoverViewWrapper wrapper = new CoverViewWrapper(getContext(), view);
        addView(wrapper, layoutParams(params));
        onLayerChanged();
    }

    /** Moves the wrapped view to the params' position. */
    public void updateViewPosition(CoverViewWrapper wrapper, JsonObject params) {
        wrapper.setLayoutParams(layoutParams(params));
        onLayerChanged();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        onLayerChanged();
    }

    /** A view came, moved or left; the base layer tells no one. */
    protected void onLayerChanged() {
    }

    private static FrameLayout.LayoutParams layoutParams(JsonObject params) {
        float[] rect = DisplayUtil.parsePositionRect(params);
        if (rect == null) {
            rect = new float[4];
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                rect[2] > 0 ? Math.round(rect[2]) : LayoutParams.WRAP_CONTENT,
                rect[3] > 0 ? Math.round(rect[3]) : LayoutParams.WRAP_CONTENT);
        lp.leftMargin = Math.round(rect[0]);
        lp.topMargin = Math.round(rect[1]);
        return lp;
    }
}
