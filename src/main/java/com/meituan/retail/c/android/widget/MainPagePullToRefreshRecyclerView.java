/*
 * Wraps a NovaRecyclerView in a pull-to-refresh view, tells the PullToRefreshBase parent when the
 * list sits at its first or last item, and can lay a full-size loading overlay over the list.
 * createRefreshableView builds the list and stores it in recyclerView, which the edge checks read.
 * The edge checks use a LinearLayoutManager's visible positions when one is set, and otherwise
 * fall back to child views and their edges. showLoadingView disables pulling and adds the
 * touch-swallowing overlay to the refreshable view's wrapper; hideLoadingView removes it and turns
 * pull-from-start back on. Attach and detach callbacks keep a flag that callers read through
 * isAttached.
 */
package com.meituan.retail.c.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dianping.widget.view.NovaRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.meituan.retail.c.android.res.ResourceIds;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class MainPagePullToRefreshRecyclerView extends PullToRefreshBase {
    /**
     * Checked by PatchProxy.isSupport at the head of most methods; when a call is redirected,
     * PatchProxy.accessDispatch runs in place of the local body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Assigned only in createRecyclerView; isReadyForPullStart and isAtTopOfList read its child
     * count directly, while the other checks go through getRefreshableView.
     */
    protected NovaRecyclerView recyclerView;
    /**
     * -1 by -1 is MATCH_PARENT for width and height, so the overlay covers the whole wrapper.
     */
    private FrameLayout.LayoutParams loadingLayoutParams;
    /**
     * Inflated once in initView and reused by every show, being added to and removed from the
     * wrapper as needed.
     */
    private View loadingView;
    /**
     * True between onAttachedToWindow and onDetachedFromWindow; every constructor starts it at
     * false.
     */
    private boolean attached;

    public MainPagePullToRefreshRecyclerView(Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "70ca084670e52f50ce80c51d542490c2", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "70ca084670e52f50ce80c51d542490c2", new Class[]{Context.class}, Void.TYPE);
            return;
        }
        this.attached = false;
        // initView runs after super returns, so the overlay and its layout params exist before any
        // show call.
        initView(context);
    }

    public MainPagePullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "99768d09e436a0094087cfa71e863849", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "99768d09e436a0094087cfa71e863849", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
            return;
        }
        this.attached = false;
        initView(context);
    }

    public MainPagePullToRefreshRecyclerView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
        if (PatchProxy.isSupport(new Object[]{context, mode}, this, changeQuickRedirect, false, "80e06cd8bba013317697971e0b02a884", 4611686018427387904L, new Class[]{Context.class, PullToRefreshBase.Mode.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, mode}, this, changeQuickRedirect, false, "80e06cd8bba013317697971e0b02a884", new Class[]{Context.class, PullToRefreshBase.Mode.class}, Void.TYPE);
            return;
        }
        this.attached = false;
        initView(context);
    }

    @Override
    public PullToRefreshBase.Orientation getPullToRefreshScrollDirection() {
        // Also passed to RecyclerLoadingLayout in createLoadingLayout, so the loading layouts are
        // built for vertical pulls.
        return PullToRefreshBase.Orientation.VERTICAL;
    }

    private void initView(Context context) {
        if (!PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "e4a393cebb76cd7ea4eab44176e25d86", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            // Inflated with a null root, so the layout's own root params are not applied;
            // loadingLayoutParams supplies them when the overlay is added.
            this.loadingView = LayoutInflater.from(context).inflate(ResourceIds.GoodsLayoutIds.view_loading, null);
            // Clears the root's background so that only the layout's children paint over the list.
            this.loadingView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            // The loading overlay swallows all touches.
            this.loadingView.setOnTouchListener((v, event) -> checkTouchAllowed(v, event));
            this.loadingLayoutParams = new FrameLayout.LayoutParams(-1, -1);
            return;
        }
        PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "e4a393cebb76cd7ea4eab44176e25d86", new Class[]{Context.class}, Void.TYPE);
    }

    /**
     * Ignores both arguments; the constant true result is what marks each event as consumed.
     */
    private static boolean checkTouchAllowed(View v, MotionEvent event) {
        if (PatchProxy.isSupport(new Object[]{v, event}, null, changeQuickRedirect, true, "3fb7e1c0e7cab8746058d37be5386fd3", 4611686018427387904L, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{v, event}, null, changeQuickRedirect, true, "3fb7e1c0e7cab8746058d37be5386fd3", new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)).booleanValue();
        }
        return true;
    }

    @Override
    public View createRefreshableView(Context context, AttributeSet attrs) {
        // The base class hosts whatever this returns as its refreshable view.
        return createRecyclerView(context, attrs);
    }

    public NovaRecyclerView createRecyclerView(Context context, AttributeSet attrs) {
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "dc9f34bb447d7907637a61a8b3ec1627", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, NovaRecyclerView.class)) {
            return (NovaRecyclerView) PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "dc9f34bb447d7907637a61a8b3ec1627", new Class[]{Context.class, AttributeSet.class}, NovaRecyclerView.class);
        }
        NovaRecyclerView refreshView = new NovaRecyclerView(context, attrs);
        // -1 is View.NO_ID, so the list carries no id even when the passed attributes set one.
        refreshView.setId(-1);
        // Kept so the edge checks can reach the list without going through getRefreshableView.
        this.recyclerView = refreshView;
        return refreshView;
    }

    @Override
    public boolean isReadyForPullEnd() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "b387af727e0a7bb33f312d86ca791885", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "b387af727e0a7bb33f312d86ca791885", new Class[0], Boolean.TYPE)).booleanValue();
        }
        // With a LinearLayoutManager the answer comes from adapter positions; any other manager
        // falls back to inspecting child views.
        RecyclerView.LayoutManager layoutManager = ((NovaRecyclerView) getRefreshableView()).getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager2 = (LinearLayoutManager) layoutManager;
            int itemCount = layoutManager2.getItemCount();
            int lastCompletelyVisibleItemPosition = layoutManager2.findLastCompletelyVisibleItemPosition();
            Log.d("ptr_recycler", "isReadyForPullEnd itemCount:" + itemCount + ", lastCompletelyVisibleItemPosition:" + lastCompletelyVisibleItemPosition);
            // With 10 items, a last fully visible position of 9 returns true and 8 returns false.
            // An empty list gives itemCount 0 and position -1 (NO_POSITION), and since -1 ≥ -1 it
            // also returns true.
            if (lastCompletelyVisibleItemPosition >= itemCount - 1) {
                return true;
            }
            return false;
        } else {
            // Having no adapter or no laid-out children counts as already being at the end.
            if (((NovaRecyclerView) getRefreshableView()).getAdapter() == null || ((NovaRecyclerView) getRefreshableView()).getChildCount() <= 0) {
                return true;
            }
            int count = ((NovaRecyclerView) getRefreshableView()).getAdapter().getItemCount();
            // The last child in layout order stands for the last visible item.
            View lastVisibleChild = ((NovaRecyclerView) getRefreshableView()).getChildAt(((NovaRecyclerView) getRefreshableView()).getChildCount() - 1);
            int lastVisiblePosition = ((NovaRecyclerView) getRefreshableView()).getChildAdapterPosition(lastVisibleChild);
            Log.d("ptr_recycler", "isReadyForPullEnd itemCount:" + count + ", lastVisiblePosition:" + lastVisiblePosition);
            // Ready only when that child is the final adapter item and its bottom edge lies within
            // this view's height; a final item cut off at the bottom returns false.
            if (lastVisiblePosition < count - 1 || lastVisibleChild.getBottom() > getHeight()) {
                return false;
            }
            return true;
        }
    }

    @Override
    public boolean isReadyForPullStart() {
        boolean ret = true;
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "1d8bcb7efc7f4ffa4cdd81859304e237", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "1d8bcb7efc7f4ffa4cdd81859304e237", new Class[0], Boolean.TYPE)).booleanValue();
        }
        // No children means there is nothing to scroll, so a pull from the top is allowed.
        if (this.recyclerView.getChildCount() <= 0) {
            return true;
        }
        if (((NovaRecyclerView) getRefreshableView()).getLayoutManager() instanceof LinearLayoutManager) {
            int firstCompletelyVisibleItemPosition = ((LinearLayoutManager) ((NovaRecyclerView) getRefreshableView()).getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            Log.d("ptr_recycler", "isReadyForPullStart firstCompletelyVisibleItemPosition:" + firstCompletelyVisibleItemPosition);
            // Only a fully visible item 0 qualifies; a first item partly scrolled off blocks the
            // pull.
            if (firstCompletelyVisibleItemPosition != 0) {
                ret = false;
            }
        } else {
            View firstChild = ((NovaRecyclerView) getRefreshableView()).getChildAt(0);
            int firstVisiblePosition = ((NovaRecyclerView) getRefreshableView()).getChildAdapterPosition(firstChild);
            Log.d("ptr_recycler", "isReadyForPullStart firstVisiblePosition:" + firstVisiblePosition + ", firstChild.getTop:" + firstChild.getTop());
            // Without a LinearLayoutManager, the first child must be item 0 with its top exactly
            // at 0.
            if (!(firstVisiblePosition == 0 && firstChild.getTop() == 0)) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Looser than isReadyForPullStart for a LinearLayoutManager: the list counts as at the top
     * while item 0 is even partly visible.
     */
    public boolean isAtTopOfList() {
        boolean ret = true;
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "89c05ee98410635ce362162cc4e5bb23", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "89c05ee98410635ce362162cc4e5bb23", new Class[0], Boolean.TYPE)).booleanValue();
        }
        if (this.recyclerView.getChildCount() <= 0) {
            return true;
        }
        if (((NovaRecyclerView) getRefreshableView()).getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) ((NovaRecyclerView) getRefreshableView()).getLayoutManager();
            int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
            int firstCompletelyVisibleItemPosition = manager.findFirstCompletelyVisibleItemPosition();
            Log.e("ptr_recycler", "isReadyForPullStart firstCompletelyVisibleItemPosition:" + firstCompletelyVisibleItemPosition);
            // A first visible position of 0 and a first completely visible position of 1 return
            // true here, while isReadyForPullStart returns false for the same scroll state.
            if (!(firstVisibleItemPosition == 0 || firstCompletelyVisibleItemPosition == 0)) {
                ret = false;
            }
        } else {
            // The fallback without a LinearLayoutManager is the same strict check as in
            // isReadyForPullStart.
            View firstChild = ((NovaRecyclerView) getRefreshableView()).getChildAt(0);
            int firstVisiblePosition = ((NovaRecyclerView) getRefreshableView()).getChildAdapterPosition(firstChild);
            Log.e("ptr_recycler", "isReadyForPullStart firstVisiblePosition:" + firstVisiblePosition + ", firstChild.getTop:" + firstChild.getTop());
            if (!(firstVisiblePosition == 0 && firstChild.getTop() == 0)) {
                ret = false;
            }
        }
        return ret;
    }

    @Override
    public LoadingLayout createLoadingLayout(Context context, PullToRefreshBase.Mode mode, TypedArray attrs) {
        if (PatchProxy.isSupport(new Object[]{context, mode, attrs}, this, changeQuickRedirect, false, "8d07e20584bfd844df528c028b59b696", 4611686018427387904L, new Class[]{Context.class, PullToRefreshBase.Mode.class, TypedArray.class}, LoadingLayout.class)) {
            return (LoadingLayout) PatchProxy.accessDispatch(new Object[]{context, mode, attrs}, this, changeQuickRedirect, false, "8d07e20584bfd844df528c028b59b696", new Class[]{Context.class, PullToRefreshBase.Mode.class, TypedArray.class}, LoadingLayout.class);
        }
        // Each pull mode gets its own RecyclerLoadingLayout for the vertical direction, styled
        // from the passed attributes.
        return new RecyclerLoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
    }

    public void showLoadingView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "aa9fd9aabf551df538df05335c2c82da", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "aa9fd9aabf551df538df05335c2c82da", new Class[0], Void.TYPE);
            return;
        }
        // Pulling stays disabled for as long as the overlay is shown.
        setMode(PullToRefreshBase.Mode.DISABLED);
        // indexOfChild returns -1 while the overlay is not in the wrapper, so repeated show calls
        // add it only once.
        if (getRefreshableViewWrapper().indexOfChild(this.loadingView) < 0) {
            this.loadingView.setVisibility(View.VISIBLE);
            getRefreshableViewWrapper().addView(this.loadingView, this.loadingLayoutParams);
            return;
        }
        // Reached only on a second show with no hide in between, since hide removes the overlay
        // instead of hiding it.
        this.loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoadingView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "77a4fb50a9c267c590186da98fe44aa5", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "77a4fb50a9c267c590186da98fe44aa5", new Class[0], Void.TYPE);
            return;
        }
        // Always restores PULL_FROM_START, whatever mode was set before showLoadingView.
        setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The overlay is removed rather than hidden, so the next show adds it again; a hide with
        // no prior show only resets the mode.
        if (getRefreshableViewWrapper().indexOfChild(this.loadingView) >= 0) {
            getRefreshableViewWrapper().removeView(this.loadingView);
        }
    }

    public void refresh() {
        // Delegates to the base class's no-argument setRefreshing.
        setRefreshing();
    }

    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "d14e802158358271cd934fcdad122f6a", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "d14e802158358271cd934fcdad122f6a", new Class[0], Void.TYPE);
            return;
        }
        // super runs first, so the flag turns true only after the base class's attach work.
        super.onAttachedToWindow();
        this.attached = true;
        LogUtils.log("atmosphere", "onAttachedToWindow mAttached = " + this.attached, new Object[0]);
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "6ad554077af2693187141d8c1af4a28c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "6ad554077af2693187141d8c1af4a28c", new Class[0], Void.TYPE);
            return;
        }
        // Likewise, the flag clears only after the base class has finished detaching.
        super.onDetachedFromWindow();
        this.attached = false;
        LogUtils.log("atmosphere", "onDetachedFromWindow mAttached = " + this.attached, new Object[0]);
    }

    public boolean isAttached() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "2e2d0e4ba5831229d54f85769caf0258", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "2e2d0e4ba5831229d54f85769caf0258", new Class[0], Boolean.TYPE)).booleanValue();
        }
        // Logs every query under the atmosphere tag before returning the flag.
        LogUtils.log("atmosphere", "isAttached = " + this.attached, new Object[0]);
        return this.attached;
    }
}
