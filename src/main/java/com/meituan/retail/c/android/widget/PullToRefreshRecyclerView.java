/*
 * Wraps a NovaRecyclerView in the pull-to-refresh base class and adds three things: a
 * scroll-triggered "load more", a transparent overlay that blocks touches while refreshing, and
 * RetailFooterLayout as the loading view. setRefreshListenerWithPrefetch stores one listener and a
 * prefetch distance. The scroll listener installed in createRefreshableView asks
 * isReadyForPullEnd, sets loadingData and calls onPullUpToRefresh. The caller must then call
 * finishRefreshing, which hides the footer and clears loadingData. Pull state changes always pass
 * through dispatchPullEvent, which toggles the overlay before forwarding to the caller's own
 * listener.
 */
package com.meituan.retail.c.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dianping.widget.view.NovaRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.meituan.retail.android.common.scheduler.Scheduler;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.client.android.utils.ScrollStateNames;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PullToRefreshRecyclerView extends PullToRefreshBase<NovaRecyclerView> {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set by createRefreshableView; isReadyForPullStart reads it directly, so it must be set
     * before that check runs.
     */
    protected NovaRecyclerView recyclerView;

    /**
     * Full-size transparent child added over the list only while the state is REFRESHING; its
     * touch listener swallows every event.
     */
    private View blockingView;
    private android.widget.FrameLayout.LayoutParams blockingLayoutParams;

    /**
     * The caller's pull listener. The base class slot holds dispatchPullEvent instead, and this
     * one receives events forwarded from it.
     */
    private PullToRefreshBase.OnPullEventListener pullEventListener;
    private PullToRefreshBase.OnRefreshListener2<NovaRecyclerView> refreshListener;
    /**
     * How many items from the end count as "near the end" while the list is scrolling;
     * setRefreshListener fixes it at 5.
     */
    private int prefetchDistance;

    /**
     * True from the moment onScrolled starts a load until finishRefreshing. It blocks a second
     * scroll-triggered load while one is pending.
     */
    private volatile boolean loadingData;

    public PullToRefreshRecyclerView(Context context) {
        super(context);
        // When PatchProxy.isSupport reports a redirect, the call goes to accessDispatch and the
        // local body is skipped; the other methods that open with this guard behave the same way.
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "1568af2e6740628fe21cdfcbb89ebb1e",
                4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "1568af2e6740628fe21cdfcbb89ebb1e", new Class[]{Context.class},
                    Void.TYPE);
        } else {
            // Field setup waits until after super(...) returns, because initViews registers with
            // the base class and needs it constructed.
            this.loadingData = false;
            initViews();
        }
    }

    // 构造方法。
    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "95f98e3a1477ad342af4529d36102dae",
                4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "95f98e3a1477ad342af4529d36102dae",
                    new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        } else {
            this.loadingData = false;
            initViews();
        }
    }

    public PullToRefreshRecyclerView(Context context, Mode mode) {
        super(context, mode);
        if (PatchProxy.isSupport(new Object[]{context, mode}, this, changeQuickRedirect, false, "7ccf7ee3d1f2e381a4aa15382a5003ce",
                4611686018427387904L, new Class[]{Context.class, Mode.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, mode}, this, changeQuickRedirect, false, "7ccf7ee3d1f2e381a4aa15382a5003ce",
                    new Class[]{Context.class, Mode.class}, Void.TYPE);
        } else {
            this.loadingData = false;
            initViews();
        }
    }

    /**
     * 进行必要的View组件的初始化
     */
    private void initViews() {
        if (!PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f26a99c2d5afa8a7fcfa50525d3f404c", 4611686018427387904L,
                new Class[0], Void.TYPE)) {
            // The overlay is built once and reused; dispatchPullEvent only attaches and detaches
            // it.
            this.blockingView = new View(getContext());
            //使用系统的transparent属性来进行。
            this.blockingView.setBackgroundColor(ContextCompat.getColor(this.blockingView.getContext(), android.R.color.transparent));
            // consumeTouch returns true, so touches stop at the overlay and never reach the list
            // underneath during a refresh.
            this.blockingView.setOnTouchListener(PullToRefreshRecyclerView::consumeTouch);
            this.blockingLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The base class's own setter is used because this class overrides
            // setOnPullEventListener to only store the caller's listener. That keeps
            // dispatchPullEvent registered no matter what callers set.
            super.setOnPullEventListener(this::dispatchPullEvent);
        } else {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f26a99c2d5afa8a7fcfa50525d3f404c", new Class[0], Void.TYPE);
        }
    }

    /**
     * Unpatched, it always returns true, marking each touch on the overlay as handled.
     */
    private static boolean consumeTouch(View blockingView, MotionEvent event) {
        return PatchProxy.isSupport(new Object[]{blockingView, event}, null, changeQuickRedirect, true, "40b512fc0ff49f551f1dbf37d03435a9",
                4611686018427387904L, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE) ?
                ((Boolean) PatchProxy.accessDispatch(new Object[]{blockingView, event}, null, changeQuickRedirect, true, "40b512fc0ff49f551f1dbf37d03435a9",
                        new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)).booleanValue() : true;
    }

    private void dispatchPullEvent(PullToRefreshBase refreshView, State state, PullToRefreshBase.Mode direction) {
        if (PatchProxy.isSupport(new Object[]{refreshView, state, direction}, this, changeQuickRedirect, false, "dd7ded59cb8a13e84cdc3f8b89e4e0d9",
                4611686018427387904L, new Class[]{PullToRefreshBase.class, State.class, PullToRefreshBase.Mode.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{refreshView, state, direction}, this, changeQuickRedirect, false, "dd7ded59cb8a13e84cdc3f8b89e4e0d9",
                    new Class[]{PullToRefreshBase.class, State.class, PullToRefreshBase.Mode.class}, Void.TYPE);
            return;
        }
        // The overlay goes into the wrapper around the list, so MATCH_PARENT covers only the list
        // area.
        FrameLayout wrapper = getRefreshableViewWrapper();
        // Any state other than REFRESHING removes the overlay, so the list accepts touches again
        // as soon as the refresh ends.
        if (state == State.REFRESHING) {
            wrapper.addView(blockingView, blockingLayoutParams);
        } else {
            wrapper.removeView(blockingView);
        }
        // Forwarding happens after the overlay is updated; passing null to setOnPullEventListener
        // turns forwarding off.
        if (pullEventListener != null) {
            pullEventListener.onPullEvent(refreshView, state, direction);
        }
    }

    /**
     * Deliberately not passed to super: replacing the base listener would stop the overlay from
     * being toggled.
     */
    @Override
    public void setOnPullEventListener(PullToRefreshBase.OnPullEventListener listener) {
        this.pullEventListener = listener;
    }

    @Override
    public PullToRefreshBase.Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    /**
     * Uses a prefetch distance of 5 items.
     */
    public final void setRefreshListener(PullToRefreshBase.OnRefreshListener2<NovaRecyclerView> refreshListener) {
        setRefreshListenerWithPrefetch(refreshListener, 5);
    }

    /**
     * The same listener receives pull refreshes through the base class and scroll-triggered loads
     * from onScrolled. A non-null listener also switches e() to the prefetch rule while the list
     * scrolls; on an idle list, where the base class decides whether a drag pulls the footer, e()
     * keeps the end rule.
     */
    public final void setRefreshListenerWithPrefetch(PullToRefreshBase.OnRefreshListener2<NovaRecyclerView> refreshListener, int prefetchDistance) {
        this.refreshListener = refreshListener;
        // Example: with prefetchDistance 5 and 20 items, a scrolling list counts as ready once the
        // last completely visible position reaches 15. A distance of 0 waits until the position is
        // past the last index.
        this.prefetchDistance = prefetchDistance;
        setOnRefreshListener(refreshListener);
    }

    /**
     * Delegates to createRefreshableView, so each call builds a new list, replaces the
     * recyclerView field and adds a new scroll listener.
     */
    public View a(Context context, AttributeSet attrs) {
        return createRefreshableView(context, attrs);
    }

    /**
     * 创建内容View。
     */
    public NovaRecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        NovaRecyclerView novaRecyclerView;
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "81ebe614db62d168226cd1ab3594e956",
                4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, NovaRecyclerView.class)) {
            return (NovaRecyclerView) PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false,
                    "81ebe614db62d168226cd1ab3594e956", new Class[]{Context.class, AttributeSet.class}, NovaRecyclerView.class);
        }
        novaRecyclerView = new NovaRecyclerView(context, attrs);
        // The same attrs may carry the outer widget's android:id; clearing it stops the inner list
        // from sharing that id.
        novaRecyclerView.setId(View.NO_ID);
        recyclerView = novaRecyclerView;
        novaRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (PatchProxy.isSupport(new Object[]{recyclerView, new Integer(newState)}, this, changeQuickRedirect, false,
                        "b07d04abca03d7c7b9b428b55b6d3c4c", 4611686018427387904L, new Class[]{RecyclerView.class, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{recyclerView, new Integer(newState)}, this, changeQuickRedirect, false, "b07d04abca03d7c7b9b428b55b6d3c4c",
                            new Class[]{RecyclerView.class, Integer.TYPE}, Void.TYPE);
                    return;
                }
                Log.d("ptr_recycler", "onScrollStateChanged " + ScrollStateNames.nameOf(newState));
                switch (newState) {
                    case 0:
                    case 1:
                    case 2:
                    default:
                        return;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (PatchProxy.isSupport(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false,
                        "6dd9d05538ef9baaec807e3d16fa569e", 4611686018427387904L, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE},
                        Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false,
                            "6dd9d05538ef9baaec807e3d16fa569e", new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
                    return;
                }
                Logger.e("ptr_recycler", "onScrolled dy:" + dy + ", mLoadingData:" + PullToRefreshRecyclerView.this.loadingData, new Object[0]);
                // A load starts only when all of these hold: the user scrolls toward the end (dy >
                // 0), a listener is set, the mode allows pulling from the end, no load is pending,
                // and isReadyForPullEnd passes. Because the list is scrolling at that point, the
                // prefetch rule applies.
                if (dy > 0 && PullToRefreshRecyclerView.this.refreshListener != null && PullToRefreshRecyclerView.this.getMode().permitsPullFromEnd() &&
                        !PullToRefreshRecyclerView.this.loadingData && PullToRefreshRecyclerView.this.isReadyForPullEnd()) {
                    // The footer is put in its refreshing look and the widget scrolls by the
                    // footer size to reveal it; the state is never set to REFRESHING here.
                    PullToRefreshRecyclerView.this.getFooterLayout().refreshing();
                    PullToRefreshRecyclerView.this.smoothScrollTo(PullToRefreshRecyclerView.this.getFooterSize(), (PullToRefreshBase.OnSmoothScrollFinishedListener) null);
                    // The flag is set before the listener runs, so a listener that calls
                    // finishRefreshing synchronously clears it instead of having it set again
                    // afterward.
                    PullToRefreshRecyclerView.this.loadingData = true;
                    Log.d("ptr_recycler", "onScrolled onPullUpToRefresh");
                    PullToRefreshRecyclerView.this.refreshListener.onPullUpToRefresh(PullToRefreshRecyclerView.this);
                }
            }
        });
        return novaRecyclerView;
    }

    //isReadyForPullEnd 这个方法在处理上拉加载。
    @Override
    public boolean isReadyForPullEnd() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "6fc4afe71a0983dcba2d17ea552ac2a3", 4611686018427387904L,
                new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "6fc4afe71a0983dcba2d17ea552ac2a3",
                    new Class[0], Boolean.TYPE)).booleanValue();
        }
        boolean readyForPullEnd = false;
        // LinearLayoutManager (and its subclasses) take the first branch; any other manager falls
        // back to child views.
        RecyclerView.LayoutManager layoutManager = getRefreshableView().getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int itemCount = linearLayoutManager.getItemCount();
            // Returns -1 when no item is completely visible.
            int lastCompletelyVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            Log.d("ptr_recycler", "isReadyForPullEnd itemCount:" + itemCount + ", lastCompletelyVisibleItemPosition:" + lastCompletelyVisibleItemPosition);
            // Prefetch rule, used only while the list is scrolling and a listener is set. The idle
            // case decides whether a drag may pull the footer.
            if (this.refreshListener != null && getRefreshableView().getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                if (lastCompletelyVisibleItemPosition >= itemCount - this.prefetchDistance) {
                    readyForPullEnd = true;
                }
            } else if (lastCompletelyVisibleItemPosition >= itemCount - 1) {
                readyForPullEnd = true;
            }
        } else {
            // Without a LinearLayoutManager, the position comes from the last attached child,
            // which may be only partly visible.
            int itemCount = getRefreshableView().getAdapter().getItemCount();
            View lastVisibleView = getRefreshableView().getChildAt(getRefreshableView().getChildCount() - 1);
            int bottomPosition = getRefreshableView().getChildAdapterPosition(lastVisibleView);
            Log.d("ptr_recycler", "isReadyForPullEnd itemCount:" + itemCount + ", lastVisiblePosition:" + bottomPosition);
            if (this.refreshListener != null && getRefreshableView().getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                if (bottomPosition >= itemCount - this.prefetchDistance) {
                    readyForPullEnd = true;
                }
            } else if (bottomPosition >= itemCount - 1 && (lastVisibleView == null || lastVisibleView.getBottom() <= getHeight())) {
                readyForPullEnd = true;
            }
        }
        return readyForPullEnd;
    }

    // isReadyForPullStart这个方法在处理下拉刷新。
    @Override
    public boolean isReadyForPullStart() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "2158a3d950e0fbad045fc187ac263152", 4611686018427387904L,
                new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "2158a3d950e0fbad045fc187ac263152",
                    new Class[0], Boolean.TYPE)).booleanValue();
        }
        // With no children the list counts as at its top, so an empty list can always be pulled to
        // refresh.
        boolean readyForPullStart = true;
        if (this.recyclerView.getChildCount() > 0) {
            readyForPullStart = false;
            RecyclerView.LayoutManager layoutManager = getRefreshableView().getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                int firstCompletelyVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                Log.d("ptr_recycler", "isReadyForPullStart firstCompletelyVisibleItemPosition:" + firstCompletelyVisibleItemPosition);
                // Only an item at position 0 that is completely visible allows the pull. A partly
                // scrolled first item gives position 1 or -1.
                if (firstCompletelyVisibleItemPosition == 0) {
                    readyForPullStart = true;
                }
            } else {
                View firstChild = getRefreshableView().getChildAt(0);
                int topPosition = getRefreshableView().getChildAdapterPosition(firstChild);
                Log.d("ptr_recycler", "isReadyForPullStart firstVisiblePosition:" + topPosition + ", firstChild.getTop:" + firstChild.getTop());
                // Needs the adapter position 0 child with its top exactly at 0; any offset or top
                // padding blocks the pull.
                if (topPosition == 0 && firstChild.getTop() == 0) {
                    readyForPullStart = true;
                }
            }
        }
        return readyForPullStart;
    }

    @Override //创建加载布局。
    public com.handmark.pulltorefresh.library.internal.LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        if (PatchProxy.isSupport(new Object[]{context, mode, attrs}, this, changeQuickRedirect, false, "7b5749d71a10136bb98180e8154961dd",
                4611686018427387904L, new Class[]{Context.class, Mode.class, TypedArray.class}, com.handmark.pulltorefresh.library.internal.LoadingLayout.class)) {
            return (com.handmark.pulltorefresh.library.internal.LoadingLayout) PatchProxy.accessDispatch(new Object[]{context, mode, attrs}, this, changeQuickRedirect, false,
                    "7b5749d71a10136bb98180e8154961dd", new Class[]{Context.class, Mode.class, TypedArray.class},
                    com.handmark.pulltorefresh.library.internal.LoadingLayout.class);
        }
        // The same layout class serves every mode, so header and footer differ only by the mode
        // passed in.
        RetailFooterLayout retailFooterLayout = new RetailFooterLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
        return retailFooterLayout;
    }

    /**
     * 结束刷新；若正在上拉加载，收起表尾后延时将列表向下滚动一个表尾的高度。
     */
    public void finishRefreshing() {
        Log.d("ptr_recycler", "_onRefreshComplete state:" + getState().name());
        // A non-REFRESHING state with loadingData set means the load came from onScrolled, which
        // revealed the footer by scrolling rather than by a state change.
        if (getState() != State.REFRESHING && this.loadingData) {
            // Scrolling back to 0 hides the footer that onScrolled revealed by scrolling the
            // widget by the footer size.
            smoothScrollTo(0, null);
            onRefreshComplete();
            Scheduler.getInstance().postDelayed(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "087178b74617115f2bb0356876fb8f90",
                            4611686018427387904L, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "087178b74617115f2bb0356876fb8f90", new Class[0], Void.TYPE);
                    } else {
                        // Runs 600 ms later and moves the list content up by the footer height
                        // dimension, pulling the following rows into the space the footer held.
                        PullToRefreshRecyclerView.this.getRefreshableView().scrollBy(0, PullToRefreshRecyclerView.this.getContext()
                                .getResources().getDimensionPixelSize(com.meituan.retail.c.android.ui.R.dimen.ptr_header_footer_height));
                    }
                }
            }, 600L);
        } else {
            // A normal pull refresh, or a call with no load pending, only completes the refresh.
            onRefreshComplete();
        }
        // Cleared on every path, so finishing a pull refresh also ends a pending scroll load and
        // lets onScrolled start the next one.
        this.loadingData = false;
    }
}
