/*
 * Adapts a page-level refresh listener to the pull-to-refresh container's callback. It ignores the
 * refresh view argument and calls the wrapped listener's onRefresh, which must therefore be
 * non-null.
 */
package com.dianping.shield.component.widgets.container.delegate;

import androidx.recyclerview.widget.RecyclerView;

import com.dianping.shield.component.widgets.container.CommonPageContainer;
import com.dianping.voyager.widgets.container.GCPullToRefreshBase;

public final class RefreshListenerAdapter implements GCPullToRefreshBase.OnRefreshListener<RecyclerView> {
    public final CommonPageContainer.PageRefreshListener listener;

    @Override
    public final void onRefresh(GCPullToRefreshBase<RecyclerView> refreshView) {
        this.listener.onRefresh();
    }

    public RefreshListenerAdapter(CommonPageContainer.PageRefreshListener listener) {
        this.listener = listener;
    }
}
