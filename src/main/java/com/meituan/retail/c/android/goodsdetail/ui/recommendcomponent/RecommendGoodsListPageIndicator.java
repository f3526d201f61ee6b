/*
 * Draws a row of small bar indicators, one per page, and highlights the bar matching the first
 * visible item of an attached RecyclerView. setPageCount rebuilds the bars and hides the row when
 * there are fewer than two. setRecyclerView moves a single shared scroll listener from any
 * previous RecyclerView to the new one. When scrolling settles to idle after real movement, that
 * listener reads the first visible position from a LinearLayoutManager and passes it to
 * onPageSelected. onPageSelected notifies the optional outside listener and then updates each
 * bar's selected state, and every scroll state change is forwarded to that listener as well.
 */
package com.meituan.retail.c.android.goodsdetail.ui.recommendcomponent;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.meituan.retail.client.android.utils.DensityUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐商品列表滚动指示器。
 */

public class RecommendGoodsListPageIndicator extends LinearLayout implements OnPageChangeListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Optional outside listener; each page event reaches it before the bars are updated.
     */
    private OnPageChangeListener pageChangeListener;
    @NonNull
    private List<View> indicatorViews = new ArrayList<>();

    /**
     * RecyclerView currently watched; scrollListener is registered on it exactly when this field
     * is non-null.
     */
    private RecyclerView recyclerView;
    /**
     * One listener instance is moved between RecyclerViews, so its hasScrolled flag carries over
     * if the view is switched mid-scroll.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        public static ChangeQuickRedirect changeQuickRedirect;
        // Set by any nonzero scroll delta and cleared on the next idle state, so reaching idle
        // without movement, such as a touch released in place, selects no page.
        private boolean hasScrolled = false;

        @Override
        public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
            if (PatchProxy.isSupport(new Object[]{recyclerView, new Integer(newState)}, this, changeQuickRedirect, false, "2415deb73cb42ced153b5355062edc38", 4611686018427387904L, new Class[]{RecyclerView.class, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{recyclerView, new Integer(newState)}, this, changeQuickRedirect, false, "2415deb73cb42ced153b5355062edc38", new Class[]{RecyclerView.class, Integer.TYPE}, Void.TYPE);
                return;
            }
            super.onScrollStateChanged(recyclerView, newState);
            // Forwarded for every state, including the dragging and settling states that come
            // before idle.
            onPageScrollStateChanged(newState);

            // Example: a fling starting at item 0 goes through settling to idle with movement
            // recorded; if item 2 is then first visible, onPageSelected(2) runs once.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && hasScrolled) {
                hasScrolled = false;
                final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // Positions are read only from a LinearLayoutManager; with any other layout
                // manager the bars keep their current selection.
                if (layoutManager instanceof LinearLayoutManager) {
                    // This is the first item with any part on screen, so an item that is partly
                    // scrolled off still counts as the current page.
                    final int firstVisiablePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    onPageSelected(firstVisiablePosition);
                }
            }
        }

        @Override
        public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
            // Zero deltas on both axes are not counted as movement.
            if (!(dx == 0 && dy == 0)) {
                hasScrolled = true;
            }
        }
    };

    public RecommendGoodsListPageIndicator(final Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "0232344f4c03bff558c7a19dd66e0b08", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "0232344f4c03bff558c7a19dd66e0b08", new Class[]{Context.class}, Void.TYPE);
            return;
        }
    }

    public RecommendGoodsListPageIndicator(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "9423caa98ba0e3a6a72373f00886bf90", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "9423caa98ba0e3a6a72373f00886bf90", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
            return;
        }
    }

    public RecommendGoodsListPageIndicator(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "37ecb3a02ffdde72027893f495fd69ed", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "37ecb3a02ffdde72027893f495fd69ed", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            return;
        }
    }

    public void setOnPageChangeListener(@Nullable final OnPageChangeListener listener) {
        // Passing null stops forwarding; the bars still update.
        this.pageChangeListener = listener;
    }

    /**
     * Discards all existing bars and recreates them, so the selection resets to the first bar even
     * if the RecyclerView is scrolled elsewhere.
     */
    public void setPageCount(final int pageCount) {
        if (PatchProxy.isSupport(new Object[]{new Integer(pageCount)}, this, changeQuickRedirect, false, "a07c269fdb80af7aafe17b675b4f6740", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(pageCount)}, this, changeQuickRedirect, false, "a07c269fdb80af7aafe17b675b4f6740", new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        removeAllViews();
        indicatorViews.clear();

        // A count of zero, one or a negative number hides the row and leaves no bars, so later
        // onPageSelected calls only reach the outside listener.
        if (pageCount <= 1) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            for (int index = 0; index < pageCount; index++) {
                addIndicatorView();
            }
            // This branch has at least two bars, so index 0 exists.
            indicatorViews.get(0).setSelected(true);
        }
    }

    public void setRecyclerView(@Nullable final RecyclerView recyclerView) {
        if (PatchProxy.isSupport(new Object[]{recyclerView}, this, changeQuickRedirect, false, "16ea07cfc9d2e0e66bb6e8d2d3d1eb9e", 4611686018427387904L, new Class[]{RecyclerView.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{recyclerView}, this, changeQuickRedirect, false, "16ea07cfc9d2e0e66bb6e8d2d3d1eb9e", new Class[]{RecyclerView.class}, Void.TYPE);
            return;
        }
        // Setting the same instance again does nothing, which keeps the listener from being added
        // twice; null detaches from the current view.
        if (this.recyclerView != recyclerView) {
            if (this.recyclerView != null) {
                // Removed before the field is overwritten, because unregisterScrollListener reads
                // the field.
                unregisterScrollListener();
            }
            this.recyclerView = recyclerView;
            if (this.recyclerView != null) {
                registerScrollListener();
            }
        }
    }

    private void unregisterScrollListener() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c89954f1be50f7a08bad110446cc232a", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c89954f1be50f7a08bad110446cc232a", new Class[0], Void.TYPE);
            return;
        }
        // Relies on recyclerView being non-null; setRecyclerView checks that before calling.
        recyclerView.removeOnScrollListener(scrollListener);
    }

    private void registerScrollListener() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c6ebf78aa7f6ef111a7ba4d299c8cfda", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c6ebf78aa7f6ef111a7ba4d299c8cfda", new Class[0], Void.TYPE);
            return;
        }
        // Relies on recyclerView being non-null; setRecyclerView checks that before calling.
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void addIndicatorView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "7cb6b7161c9577dcdc4a107f9d026b7e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "7cb6b7161c9577dcdc4a107f9d026b7e", new Class[0], Void.TYPE);
            return;
        }
        final Context context = getContext();
        // Each bar is a plain View 8 dp wide and 2 dp tall with a 3 dp gap on its right, sized
        // through DensityUtils.dpToPx; its background is a selector drawable whose look follows
        // the selected state.
        final View indicator = new View(context);
        indicator.setBackgroundResource(com.meituan.retail.c.android.goodsdetail.R2.Drawable2.goods_detail_viewpager_indicator_selector);
        final LayoutParams params = new LayoutParams(DensityUtils.dpToPx(context, 8.0F), DensityUtils.dpToPx(context, 2.0F));
        params.setMargins(0, 0, DensityUtils.dpToPx(context, 3.0F), 0);
        addView(indicator, params);
        indicatorViews.add(indicator);
    }

    @Override
    public void onPageSelected(final int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, "b4c5c4d8502dc02b62770d6326eaed72", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, "b4c5c4d8502dc02b62770d6326eaed72", new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
        final int count = indicatorViews.size();
        // Exactly one bar is selected when position is in range: with three bars, position 1
        // selects bar 1 and clears bars 0 and 2. A position outside 0..count-1, such as the -1
        // that LinearLayoutManager gives when nothing is visible, clears every bar.
        for (int index = 0; index < count; index++) {
            indicatorViews.get(index).setSelected(index == position);
        }
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
        if (PatchProxy.isSupport(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, "747158dcba76992fd2804d96df053c36", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, "747158dcba76992fd2804d96df053c36", new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // Only forwarded; the bars do not change with scroll state.
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
