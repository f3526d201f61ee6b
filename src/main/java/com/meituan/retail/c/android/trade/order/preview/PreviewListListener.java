package com.meituan.retail.c.android.trade.order.preview;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A package's goods strip (a list, item_list) takes the taps on its goods: this hands a tap (a
 * touch that does not move past the touch slop) to the preview page's click listener, as a
 * click on the strip, which opens the package's goods.
 */
public class PreviewListListener implements RecyclerView.OnItemTouchListener {
    private final OrderPreviewFragment fragment;
    private float downX;
    private float downY;

    public PreviewListListener(OrderPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView list, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop
                    && fragment.getAdapterConfig().clickListener != null) {
                fragment.getAdapterConfig().clickListener.onClick(list);
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView list, MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
