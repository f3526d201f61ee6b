package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.a.e;
import com.scwang.smartrefresh.layout.a.f;
import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.f.b_2;
import com.scwang.smartrefresh.layout.f.d_2;

/**
 * STAND-IN for SmartRefreshLayout 1.x (com.scwang.smartrefresh, served by no registry), with the
 * members the coupon list and RetailRecyclerView call: a frame around a list that loads more when the
 * list is scrolled to its end, showing its footer meanwhile. Pulling to refresh is not offered (the
 * coupon page turns it off): a refresh header is shown, and a refresh listener is never told.
 */
public class SmartRefreshLayout extends FrameLayout implements i {

    private boolean refreshEnabled = true;
    private boolean overScrollEnabled = true;
    private boolean loadMoreEnabled;
    private boolean autoLoadMore = true;
    private boolean loading;
    private e footer;
    private b_2 loadMoreListener;
    private f header;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether pulling down refreshes. */
    public i e(boolean enabled) {
        refreshEnabled = enabled;
        return this;
    }

    /** Whether the content may be dragged past its ends. */
    public i c(boolean enabled) {
        overScrollEnabled = enabled;
        return this;
    }

    /** Whether more is loaded at the list's end; false once there is no more. */
    public i b(boolean enabled) {
        loadMoreEnabled = enabled;
        if (!enabled && footer != null) {
            footer.setLoading(false);
        }
        return this;
    }

    /** Whether reaching the list's end loads more by itself. */
    public i d(boolean enabled) {
        autoLoadMore = enabled;
        return this;
    }

    /** The footer shown under the list. */
    public i a(e footer) {
        if (this.footer != null) {
            removeView(this.footer.getView());
        }
        this.footer = footer;
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        return this;
    }

    public i a(b_2 listener) {
        loadMoreListener = listener;
        return this;
    }

    /** The header shown above the list. */
    public i a(f header) {
        if (this.header != null) {
            removeView(this.header.getView());
        }
        this.header = header;
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP));
        return this;
    }

    /**
     * Would be told when the list is pulled to refresh; this stand-in offers no pull (see above).
     * Under the library's own name: a shrunk a(...) would clash with the load-more one for a lambda.
     */
    public i setOnRefreshListener(d_2 listener) {
        return this;
    }

    /** Refreshing has finished. */
    public i f() {
        return this;
    }

    /** Refreshing has finished, well or not. */
    public i h(boolean success) {
        return f();
    }

    /** Loading more has finished, well or not. */
    public i i(boolean success) {
        return h();
    }

    /** Loading more has finished and there is no more: the end of the list loads nothing further. */
    public i i() {
        h();
        return b(false);
    }

    /** Loading more has finished. */
    public i h() {
        loading = false;
        if (footer != null) {
            footer.setLoading(false);
        }
        return this;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView list, int dx, int dy) {
                    if (dy > 0 && !list.canScrollVertically(1)) {
                        onListEnd();
                    }
                }
            });
        }
    }

    private void onListEnd() {
        if (!loadMoreEnabled || !autoLoadMore || loading || loadMoreListener == null) {
            return;
        }
        loading = true;
        if (footer != null) {
            footer.setLoading(true);
        }
        loadMoreListener.a(this);
    }
}
