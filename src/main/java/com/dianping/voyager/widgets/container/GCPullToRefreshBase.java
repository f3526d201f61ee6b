package com.dianping.voyager.widgets.container;

import android.content.Context;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The page frameworks' pull-to-refresh base: the pull itself is the pull-to-refresh library's,
 * taken from the list's top; a pull that is let go past the header tells the refresh listener.
 */
public abstract class GCPullToRefreshBase<T extends View> extends PullToRefreshBase<T> {
    public enum Mode {
        PULL_DOWN_TO_REFRESH
    }

    /** Told when the view is pulled down and let go. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(GCPullToRefreshBase<V> refreshView);
    }

    public GCPullToRefreshBase(Context context) {
        super(context, PullToRefreshBase.Mode.PULL_FROM_START);
    }

    public final void setMode(Mode mode) {
        setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    public final void setOnRefreshListener(final OnRefreshListener<T> listener) {
        setOnRefreshListener(new OnRefreshListener2<T>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<T> refreshView) {
                if (listener != null) {
                    listener.onRefresh(GCPullToRefreshBase.this);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<T> refreshView) {
            }
        });
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    public boolean isReadyForPullEnd() {
        return false;
    }
}
