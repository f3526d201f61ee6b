package com.dianping.voyager.widgets.container;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dianping.shield.component.widgets.ContainerRecyclerView;

/**
 * A pull-to-refresh frame around the page's list: it holds the list (its refreshable view) and
 * tells a listener when that list scrolls.
 */
public class PullRefreshContainer extends FrameLayout {
    /** Told each time the refreshable list scrolls. */
    public interface OnScrollChangedListener {
        void onScrollChanged();
    }

    private final ContainerRecyclerView refreshableView;

    public PullRefreshContainer(Context context) {
        super(context);
        refreshableView = new ContainerRecyclerView(context);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ViewGroup getRefreshableView() {
        return refreshableView;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        refreshableView.setOnScrollChangedListener(listener);
    }
}
