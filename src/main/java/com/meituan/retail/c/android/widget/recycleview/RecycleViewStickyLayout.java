/*
 * Pins a copy of the RecyclerView's first visible item over the list whenever a StickyAdapter
 * marks that item as sticky. attachRecyclerView must come first: it stores the list, registers the
 * scroll listener built in the constructor and hides the overlay, and later updates read that
 * stored list. On each scroll the listener goes through refreshSticky to updateSticky.
 * updateSticky finds the first visible position for linear, grid or staggered layouts, then either
 * clears and hides the overlay or creates, binds and shows one holder. bindStickyItem and reset
 * rebind or rebuild after data changes.
 */
package com.meituan.retail.c.android.widget.recycleview;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meituan.retail.c.android.widget.VisibilityListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class RecycleViewStickyLayout extends FrameLayout {
    /**
     * Checked by the outer class's PatchProxy guards; the anonymous scroll listeners declare their
     * own instance field of the same name and pass that one instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Holder whose itemView is the overlay's only child. updateSticky creates it when a sticky
     * item first shows, and reset sets it to null. It is kept after updateSticky hides the
     * overlay, so bindStickyItem's visibility check is what stops it being bound while hidden.
     */
    @Nullable
    private RecyclerView.ViewHolder stickyHolder;

    @Nullable
    private StickyAdapter stickyListener;

    /**
     * Callbacks that build and fill the overlay: createViewHolder gets this layout as parent and
     * the first visible item's adapter view type, bindViewHolder gets the list position, and
     * isSticky is asked on every update with both values.
     */
    public interface StickyAdapter {
        RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType);

        void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position);

        boolean isSticky(int viewType, int position);
    }

    /**
     * Set once by attachRecyclerView and never replaced; null until then.
     */
    @Nullable
    private RecyclerView recyclerView;

    /**
     * Gets onHide every time updateSticky finds a non-sticky first item, even when the overlay is
     * already hidden, and gets onShow only when a new sticky copy is created.
     */
    @Nullable
    private VisibilityListener visibilityListener;

    /**
     * Static entry point used by the scroll listener; it forwards straight to updateSticky, so the
     * layout must already be attached to a RecyclerView.
     */
    public static void refreshSticky(RecycleViewStickyLayout layout) {
        layout.updateSticky();
    }

    /**
     * Built by the constructor and registered on the list in attachRecyclerView; until then no
     * scroll reaches this layout.
     */
    private RecyclerView.OnScrollListener scrollListener;

    public RecycleViewStickyLayout(@NonNull Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "a79bf78cdf0918d2feb0dc21bb158c4d", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "a79bf78cdf0918d2feb0dc21bb158c4d", new Class[]{Context.class}, Void.TYPE);
        } else {
            // The same listener body appears in all four constructors: it ignores dx and dy and
            // only re-reads the first visible item through refreshSticky.
            scrollListener = new RecyclerView.OnScrollListener() {
                public ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    if (PatchProxy.isSupport(new Object[]{rv, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, "31e80cf8241cb8e0bfe3cb61dbcfc42b", 4611686018427387904L, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{rv, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, "31e80cf8241cb8e0bfe3cb61dbcfc42b", new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
                        return;
                    }
                    super.onScrolled(rv, dx, dy);
                    refreshSticky(RecycleViewStickyLayout.this);
                }
            };
        }
    }

    public RecycleViewStickyLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "981f338a8b9bbb99a196e85633b3aebd", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "981f338a8b9bbb99a196e85633b3aebd", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        } else {
            scrollListener = new RecyclerView.OnScrollListener() {
                public ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    if (PatchProxy.isSupport(new Object[]{rv, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, "31e80cf8241cb8e0bfe3cb61dbcfc42b", 4611686018427387904L, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{rv, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, "31e80cf8241cb8e0bfe3cb61dbcfc42b", new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
                        return;
                    }
                    super.onScrolled(rv, dx, dy);
                    refreshSticky(RecycleViewStickyLayout.this);
                }
            };
        }
    }

    public RecycleViewStickyLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "13fe7ac1588d23af680e28c22a045f7f", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "13fe7ac1588d23af680e28c22a045f7f", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        } else {
            scrollListener = new RecyclerView.OnScrollListener() {
                public ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    if (PatchProxy.isSupport(new Object[]{rv, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, "31e80cf8241cb8e0bfe3cb61dbcfc42b", 4611686018427387904L, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{rv, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, "31e80cf8241cb8e0bfe3cb61dbcfc42b", new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
                        return;
                    }
                    super.onScrolled(rv, dx, dy);
                    refreshSticky(RecycleViewStickyLayout.this);
                }
            };
        }
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21, so older devices must use
     * the other constructors.
     */
    @TargetApi(21)
    public RecycleViewStickyLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr), new Integer(defStyleRes)}, this, changeQuickRedirect, false, "f28b4aa6236b6c7519da9b84c8fad69e", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr), new Integer(defStyleRes)}, this, changeQuickRedirect, false, "f28b4aa6236b6c7519da9b84c8fad69e", new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            scrollListener = new RecyclerView.OnScrollListener() {
                public ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    if (PatchProxy.isSupport(new Object[]{rv, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, "31e80cf8241cb8e0bfe3cb61dbcfc42b", 4611686018427387904L, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{rv, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, "31e80cf8241cb8e0bfe3cb61dbcfc42b", new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
                        return;
                    }
                    super.onScrolled(rv, dx, dy);
                    refreshSticky(RecycleViewStickyLayout.this);
                }
            };
        }
    }

    /**
     * Replaces any earlier listener; null turns notifications off, because updateSticky checks for
     * null before each call.
     */
    public void setOnVisibilityChangedListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    /**
     * Only the first call takes effect: once a list is stored, later calls, even with another
     * RecyclerView, are ignored and no second listener is added. The overlay starts GONE and stays
     * so until the next scroll or reset, since no update runs here.
     */
    public void attachRecyclerView(@NonNull RecyclerView recyclerView) {
        if (PatchProxy.isSupport(new Object[]{recyclerView}, this, changeQuickRedirect, false, "acc8373113eb229eae44d30b230497a2", 4611686018427387904L, new Class[]{RecyclerView.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{recyclerView}, this, changeQuickRedirect, false, "acc8373113eb229eae44d30b230497a2", new Class[]{RecyclerView.class}, Void.TYPE);
        } else if (this.recyclerView == null) {
            this.recyclerView = recyclerView;
            recyclerView.addOnScrollListener(scrollListener);
            setVisibility(GONE);
        }
    }

    /**
     * Replaces the callbacks; a view built by the previous adapter stays in the overlay until
     * reset or a non-sticky update removes it.
     */
    public void setOnStickyListener(StickyAdapter stickyAdapter) {
        stickyListener = stickyAdapter;
    }

    /**
     * Rebinds the existing holder to the current first visible position without recreating it, for
     * example after item data changed while the same sticky item stays on top. It does nothing
     * when the overlay is hidden, has no holder or no adapter.
     */
    public void bindStickyItem() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "3e93d7f31aa0c7884e0d7e25b18b42ff", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "3e93d7f31aa0c7884e0d7e25b18b42ff", new Class[0], Void.TYPE);
            return;
        }
        if (stickyListener != null && stickyHolder != null && getVisibility() == VISIBLE) {
            int position = getFirstVisibleItemPosition();
            // -1 means no visible item or an unsupported layout manager, so binding is skipped
            // rather than given an invalid position.
            if (position >= 0) {
                stickyListener.bindViewHolder(stickyHolder, position);
            }
        }
    }

    /** Drops the sticky copy, after the list's data changed, and decides again from the first visible item. */
    public void reset() {
        removeAllViews();
        stickyHolder = null;
        // updateSticky reads recyclerView without a null check, so on an unattached layout reset
        // only clears the overlay.
        if (recyclerView != null) {
            updateSticky();
        }
    }

    /**
     * Sets the overlay from the first visible item in three cases: no position leaves everything
     * as it is, a non-sticky item clears and hides, and a sticky item creates a holder only when
     * the overlay has no child. Scrolling from sticky position 3 to sticky position 4 keeps the
     * copy bound for 3, because getChildCount is then 1; only bindStickyItem or reset updates it.
     */
    private void updateSticky() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "7c1c330c84df607095376fb87e72a63a", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "7c1c330c84df607095376fb87e72a63a", new Class[0], Void.TYPE);
            return;
        }
        int position = getFirstVisibleItemPosition();
        // Returning early keeps whatever is shown, so a moment with no visible item does not hide
        // an existing overlay.
        if (position < 0) {
            return;
        }

        // Expects an adapter to be set; a non-negative position comes only from a layout manager
        // that has laid out items.
        int viewType = recyclerView.getAdapter().getItemViewType(position);
        // With no StickyAdapter every item counts as non-sticky, so the overlay stays hidden.
        boolean isStickyItem = stickyListener != null && stickyListener.isSticky(viewType, position);
        if (!isStickyItem) {
            // The view is removed but stickyHolder is kept; the next sticky item builds a fresh
            // holder because the child count is back to zero.
            removeAllViews();
            setVisibility(GONE);

            if (visibilityListener != null) {
                visibilityListener.onHide(this);
            }

            return;
        } else if (getChildCount() <= 0) {
            stickyHolder = stickyListener.createViewHolder(this, viewType);
            addView(stickyHolder.itemView);

            if (stickyHolder != null) {
                stickyListener.bindViewHolder(stickyHolder, position);
            }

            // Visibility changes and onShow is sent only after binding, so the listener sees a
            // filled overlay.
            setVisibility(VISIBLE);
            if (visibilityListener != null) {
                visibilityListener.onShow(this);
            }
        }
    }

    /**
     * Returns the adapter position of the first visible item, or -1 when the list has no layout
     * manager or one of another type. The linear and grid managers also return -1 themselves when
     * nothing is laid out. GridLayoutManager is a subclass of LinearLayoutManager, so both
     * branches call the same method.
     */
    private int getFirstVisibleItemPosition() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c26ce8b8e82abafadde9e362254284bc", 4611686018427387904L, new Class[0], Integer.TYPE)) {
            return (int) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c26ce8b8e82abafadde9e362254284bc", new Class[0], Integer.TYPE);
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            if (layoutManager instanceof GridLayoutManager) {
                return ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
            }
            if (layoutManager instanceof LinearLayoutManager) {
                return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            }
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                // A staggered layout reports one first position per span, and the smallest is the
                // item nearest the start. Spans reporting [5, 4, 6] give 4. A span with nothing
                // visible reports -1, which then becomes the minimum and makes updateSticky return
                // early.
                int[] firstItems = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(firstItems);
                return findMinPosition(firstItems);
            }
        }

        return -1;
    }

    /**
     * Linear scan for the smallest value, starting from the first element, so it needs a non-empty
     * array.
     */
    private int findMinPosition(int[] positions) {
        if (PatchProxy.isSupport(new Object[]{positions}, this, changeQuickRedirect, false, "c1d55e4a372b984ced6d4134574b7a6d", 4611686018427387904L, new Class[]{int[].class}, Integer.TYPE)) {
            return (int) PatchProxy.accessDispatch(new Object[]{positions}, this, changeQuickRedirect, false, "c1d55e4a372b984ced6d4134574b7a6d", new Class[]{int[].class}, Integer.TYPE);
        }
        int min = positions[0];
        for (int i = 1; i < positions.length; i++) {
            if (positions[i] < min) {
                min = positions[i];
            }
        }
        return min;
    }

    /**
     * Helpers that use an int as an index into an item list and test whether an item of an exact
     * class sits there; the viewType parameter is compared with list size and indices.
     */
    public static class ViewTypeMatcher {
        public static ChangeQuickRedirect changeQuickRedirect;

        public ViewTypeMatcher() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "367c6ebf8bf1c84a8204fcd7d271cf3f", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "367c6ebf8bf1c84a8204fcd7d271cf3f", new Class[0], Void.TYPE);
            }
        }

        /**
         * Runs matchesList over the MultiTypeAdapter's current item list.
         */
        public boolean matchesAdapter(MultiTypeAdapter adapter, int viewType, Class<?> clazz) {
            return PatchProxy.isSupport(new Object[]{adapter, new Integer(viewType), clazz}, this, changeQuickRedirect, false, "cc0f3cc741a6f405f84534b64878c738", 4611686018427387904L, new Class[]{MultiTypeAdapter.class, Integer.TYPE, Class.class}, Boolean.TYPE) ? (boolean) PatchProxy.accessDispatch(new Object[]{adapter, new Integer(viewType), clazz}, this, changeQuickRedirect, false, "cc0f3cc741a6f405f84534b64878c738", new Class[]{MultiTypeAdapter.class, Integer.TYPE, Class.class}, Boolean.TYPE) : matchesList(adapter.getItems(), viewType, clazz);
        }

        /**
         * True when viewType is a valid index and the first match indexOfType finds lies at or
         * before it. With items [A, B, B]: viewType 2 with B gives 2, so true; viewType 1 with A
         * finds A at 0, so true; a class absent from the list gives Integer.MAX_VALUE, so false.
         * The size check runs first, so viewType 3 returns false without any scan.
         */
        public boolean matchesList(final List<?> items, final int viewType, final Class<?> clazz) {
            if (PatchProxy.isSupport(new Object[]{items, new Integer(viewType), clazz}, this, changeQuickRedirect, false, "c3ffe22c9e181a41b5c7b3802bbba23e", 4611686018427387904L, new Class[]{List.class, Integer.TYPE, Class.class}, Boolean.TYPE)) {
                return (boolean) PatchProxy.accessDispatch(new Object[]{items, new Integer(viewType), clazz}, this, changeQuickRedirect, false, "c3ffe22c9e181a41b5c7b3802bbba23e", new Class[]{List.class, Integer.TYPE, Class.class}, Boolean.TYPE);
            }
            return items.size() > viewType && indexOfType(items, viewType, clazz) <= viewType;
        }

        /**
         * Classes are compared with getClass().equals, so a subclass instance does not match. The
         * element at startIndex is tried first; otherwise the scan starts again from 0, so the
         * result can lie before startIndex. Integer.MAX_VALUE means no match, which callers
         * compare with <= without a special case.
         */
        public int indexOfType(final List<?> items, final int startIndex, final Class<?> clazz) {
            if (PatchProxy.isSupport(new Object[]{items, new Integer(startIndex), clazz}, this, changeQuickRedirect, false, "3b734a22fd1614d408552ece741b6281", 4611686018427387904L, new Class[]{List.class, Integer.TYPE, Class.class}, Integer.TYPE)) {
                return (int) PatchProxy.accessDispatch(new Object[]{items, new Integer(startIndex), clazz}, this, changeQuickRedirect, false, "3b734a22fd1614d408552ece741b6281", new Class[]{List.class, Integer.TYPE, Class.class}, Integer.TYPE);
            }

            if (startIndex >= 0 && startIndex < items.size() && items.get(startIndex).getClass().equals(clazz)) {
                return startIndex;
            }

            for (int i = 0; i < items.size(); ++i) {
                if (items.get(i).getClass().equals(clazz)) {
                    return i;
                }
            }

            return Integer.MAX_VALUE;
        }

    }
}
