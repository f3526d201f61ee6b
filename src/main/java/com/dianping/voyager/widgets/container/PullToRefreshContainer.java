package com.dianping.voyager.widgets.container;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.dianping.shield.component.widgets.ContainerRecyclerView;

/**
 * A page list that refreshes when pulled down from its top.
 */
public class PullToRefreshContainer extends GCPullToRefreshBase<RecyclerView> {
    public PullToRefreshContainer(Context context) {
        super(context);
    }

    @Override
    public RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        return new ContainerRecyclerView(context);
    }

    /** The list is at its top when its first item's top edge shows, or when it is empty. */
    @Override
    public boolean isReadyForPullStart() {
        RecyclerView list = getRefreshableView();
        if (list.getChildCount() == 0) {
            return true;
        }
        return list.getChildAdapterPosition(list.getChildAt(0)) == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }
}
