/*
 * Wraps a RecyclerView in the pull-to-refresh base, pulling vertically only. The base asks
 * isReadyForPullStart and isReadyForPullEnd whether a pull may begin. Both checks read the
 * children currently laid out and compare their adapter positions and edges with the list's
 * bounds. They rely on the recyclerView field, which is assigned in createRefreshableView.
 */
package com.sankuai.android.spawn.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.meituan.retail.v.android.R;

public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    private RecyclerView recyclerView;

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    static {
        com.meituan.android.paladin.PaladinEntry.record("aaeb42d80653ed112e18b782912ca60b");
    }

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public PullToRefreshRecyclerView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
    }

    @Override
    public RecyclerView createRefreshableView(Context context, AttributeSet attributeSet) {
        this.recyclerView = new RecyclerView(context, attributeSet);
        // The inner list gets a fixed resource id, so every instance of this view uses the same id
        // for it.
        this.recyclerView.setId(R.id.recycle_view);
        return this.recyclerView;
    }

    @Override
    public boolean isReadyForPullStart() {
        if (this.recyclerView.getChildCount() <= 0) {
            return true;
        }
        // Ready at the top only when the first laid-out child is adapter position 0 and its top
        // edge is exactly 0. A first item scrolled even partly off screen returns false.
        if (this.recyclerView.getChildAdapterPosition(this.recyclerView.getChildAt(0)) == 0) {
            return this.recyclerView.getChildAt(0).getTop() == 0;
        }
        return false;
    }

    @Override
    public boolean isReadyForPullEnd() {
        // An empty list counts as being at the end, as it does at the top.
        if (this.recyclerView.getChildCount() <= 0) {
            return true;
        }
        // Requires an adapter.
        int lastVisiblePosition = this.recyclerView.getChildAdapterPosition(this.recyclerView.getChildAt(this.recyclerView.getChildCount() - 1));
        // This is the index of the last item: with 10 items it is 9, so a last visible position of
        // 9 passes the check below.
        int itemCount = this.recyclerView.getAdapter().getItemCount() - 1;
        RecyclerView recyclerView = this.recyclerView;
        if (lastVisiblePosition >= itemCount) {
            // Compares the last child's bottom, measured inside the list, with the list's bottom
            // edge in its parent. For example, a list bottom of 800 and a child bottom of 780
            // gives true.
            return recyclerView.getChildAt(recyclerView.getChildCount() - 1).getBottom() <= recyclerView.getBottom();
        }
        return false;
    }
}
